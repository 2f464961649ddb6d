/*
 * Exception type whose constructor passes only message to Exception; code is not kept.
 */
package com.td.ispirit2019.network.exception

class SessionFailureException(code:Int,message:String): Exception(message)
