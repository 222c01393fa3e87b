/*
 * Events sent through ErrorHandlerUtil.publishActionEvent, each a stateless singleton.
 */
package com.ralvafen.networkerrorhandling.errorhandling

sealed class ActionEvent {
    object NetworkIsBack : ActionEvent()
    object NetworkConnectionError : ActionEvent()
    object ActionBEMaintenance : ActionEvent()
    object ActionAuthenticationError : ActionEvent()
}
