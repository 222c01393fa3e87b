/*
 * Maps integer call-type codes to enum constants; `fromInt` returns null for any unlisted code,
 * such as 1.
 */
package com.ralvafen.stele.androidlibrary.data.entity

enum class CallType(var value: Int) {
      VIDEO_CALL(0),
      SUPPORT_CALL(3),
      OPI_CALL(6),
      CSR(7),
      RESUME_CALL(-1);


      companion object {
        private val map = values().associateBy(CallType::value)
        fun fromInt(callTypeIndex: Int) = map[callTypeIndex]
    }
}
