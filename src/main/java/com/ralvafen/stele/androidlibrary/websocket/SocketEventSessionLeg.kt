/*
 * Holds the legs of a session received with a websocket event and answers questions about them:
 * which leg is the local user's, which is remote, and whether a PS leg is present. The companion
 * offers similar lookups over any leg list, turning a chosen leg into a UserLeg, listing call
 * addresses by conferencing flags or type, and counting participants. The local user is matched by
 * username, but the methods differ on case: some ignore it and some compare exactly.
 */
package com.ralvafen.stele.androidlibrary.websocket

import com.ralvafen.stele.androidlibrary.data.entity.UserLeg
import com.ralvafen.stele.androidlibrary.data.entity.response.wss.Leg
import timber.log.Timber

class SocketEventSessionLeg(event: String, val legs: List<Leg>) : SocketEvent(event) {

    /**
     * Case-insensitive match; a leg without a user or username never matches, and a null
     * myUserName matches nothing, because equals with a null argument gives false.
     */
    fun getMe(myUserName: String?): Leg? {
        return legs.firstOrNull { leg ->
            leg.user?.username?.equals(myUserName, ignoreCase = true) ?: false
        }
    }

    /**
     * Case-sensitive: with legs named "Bob" then "alice" and myUserName "bob", "Bob" differs and
     * is returned. Legs without a username are skipped.
     */
    fun getRemote(myUserName: String): Leg? {
        return legs.firstOrNull { leg ->
            leg.user?.username?.let {
                it != myUserName
            } ?: false
        }
    }

    /**
     * True when any leg has type exactly "PS", compared case-sensitively.
     */
    fun hasPSTNLeg(): Boolean {
        legs?.let {
            return it.firstOrNull { leg -> leg.type == "PS" } != null
        }
        return false
    }

    companion object {

        /**
         * Builds a UserLeg from the first leg not owned by myUserName (ignoring case); when no
         * such leg exists, gives null.
         */
        fun getRemoteUserLeg(allLegs: List<Leg>, myUserName: String?): UserLeg? {
            // A leg with no user or username counts as not owned here, so it can be chosen, unlike
            // in getRemote, which skips it.
            val leg = allLegs.firstOrNull { leg ->
                leg.user?.username?.equals(myUserName, ignoreCase = true) != true
            }
            // Each branch passes a type equal to it.type, so the same UserLeg results whichever
            // branch runs.
            return leg?.let {
                if(it.type == "PS"){
                    UserLeg(it.callAddress, "PS",it.videoMuted , it.displayText , it.displaySubtext)
                } else if(it.type == "CV"){
                    UserLeg(it.callAddress, "CV" ,it.videoMuted , it.displayText , it.displaySubtext)
                }else{
                    UserLeg(it.callAddress, it.type,it.videoMuted , it.displayText , it.displaySubtext)
                }
            }
        }

        /**
         * Exact, case-sensitive match, unlike getMe; a null list gives null, and a null myUserName
         * also gives null, because legs without a username are skipped before comparing.
         */
        fun getMeLeg(allLegs: List<Leg>?, myUserName: String?): Leg? {
            allLegs?.forEach { leg ->
                if(leg.user?.username != null){
                    if(leg.user?.username == myUserName){
                        return leg
                    }
                }
            }
            return null
        }
        /**
         * Keeps only legs conferenced for both audio and video, so a leg with just one of them is
         * left out; a null list gives an empty list.
         */
        fun getConferencedLegs(allLegs: List<Leg>?) : List<String>{
            val list :MutableList<String> = arrayListOf()
            allLegs?.forEach { leg ->
                if(leg.audioConferenced && leg.videoConferenced){
                    list.add(leg.callAddress)
                }
            }
            return list
        }

        /**
         * Filters on type rather than on the conferencing flags: every leg whose type is not
         * exactly "CV" is included; a null list gives an empty list.
         */
        fun getNonConferencedLegs(allLegs: List<Leg>?) : List<String>{
            val list :MutableList<String> = arrayListOf()
            allLegs?.forEach { leg ->
                if(leg.type != "CV"){
                    list.add(leg.callAddress)
                }
            }
            return list
        }


        /**
         * Starts from the total and subtracts each leg whose type is CV or CA, ignoring case; for
         * example, types "PS", "cv", "XX" give 3 − 1 = 2.
         */
        fun getParticipantsNumber(allLegs: List<Leg>) : Int{
            Timber.i("stratus:allLegs: %s", allLegs.size)
            var result = allLegs.size
            allLegs.forEach { leg ->
                if(leg.type.equals("CV", ignoreCase = true) || leg.type.equals("CA", ignoreCase = true)){
                    result--
                }
            }
            Timber.d("Result Legs: %d", result)
            return result
        }

        /**
         * Finds the first leg whose username equals remoteAddress exactly and differs from
         * myUserName, and wraps it in a UserLeg; a null list or no match gives null, and if
         * remoteAddress equals myUserName nothing can match.
         */
        fun isContainsCaller(
            allLegs: List<Leg>?,
            remoteAddress: String,
            myUserName: String?
        ): UserLeg? {
            allLegs?.let {
                val leg = it.firstOrNull { leg -> leg.user?.username?.let { username ->
                    username != myUserName && username == remoteAddress
                } ?: false }
                leg?.let {foundLeg->
                    return UserLeg(foundLeg.callAddress, foundLeg.type, foundLeg.videoMuted, foundLeg.displayText, foundLeg.displaySubtext)
                }
            }
            return null
        }
    }
}
