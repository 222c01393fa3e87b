/*
 * Supplies a fixed list of four selectable backend environments and copies a chosen one into
 * AppConf, then calls clearBaseUrl and clearStunUrl on it.
 */
package com.ralvafen.stele.androidlibrary.utils

import com.ralvafen.stele.androidlibrary.AppConf
import com.ralvafen.stele.androidlibrary.data.entity.response.Environment

/**
 * Builds a new list on each call, in the order production, TCA, TCB, UAT.
 */
fun getSavedEnvironments(): List<Environment> {
    val result = ArrayList<Environment>()

    //prod
    result.add(Environment("PRODUCTION", "", "https://api.example","PD"))

    //tca
    result.add(Environment("TCA", "", "https://api-tca.example", "TCA"))

    //tcb
    result.add(Environment("TCB", "", "https://api-tcb.example", "TCB"))

    //uat
    result.add(Environment("UAT", "", "https://api-uat.example", "UAT"))

    return result;
}

/**
 * Name and version fall back to empty strings when null, while key and base_url are stored as they
 * are.
 */
fun setActiveEnvironment(environment: Environment,isMdmEnv : Boolean,appConf: AppConf)
{
    appConf.putLoginEnvName(environment.name.orEmpty())
    appConf.loginEnvKeyValue = environment.key
    appConf.putLoginEnvVersion(environment.version.orEmpty())
    appConf.putLoginURL(environment.base_url)
    appConf.isMdm = isMdmEnv

    // Runs only after the new login values are stored.
    appConf.clearBaseUrl()
    appConf.clearStunUrl()

}
