package com.ralvafen.networkerrorhandling.errorhandling

/**
 * The account that logged in is not of the type this app serves. Its localizedMessage is shown
 * to the user on the login screen.
 */
class WrongUserTypeThrowable : Throwable("This account cannot be used with this app.")
