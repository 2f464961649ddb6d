package com.td.ispirit2019.network.exception

/**
 * A failed OA request: [code] is the reply's status (or one of the CustomException codes for
 * transport failures). The message may be null when the cause had none.
 */
class ApiException(val code: Int, message: String?) : Exception(message)
