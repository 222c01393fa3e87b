package com.ralvafen.networkerrorhandling.errorhandling

/**
 * The profile has no OPI button to show. Callers log its localizedMessage, so it always has one.
 */
class NoOpiButtonThrowable : Throwable("The OPI button is not configured for this enterprise.")
