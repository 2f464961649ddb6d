package com.td.ispirit2019.manager

import com.td.ispirit2019.network.ApiRetrofit

/**
 * The older name of the network layer. It hands out the one [ApiRetrofit], so `userRequest` and
 * `loginRequest` come from the same client, built against the same `baseurl`.
 */
class NetWorkManager private constructor() {
    companion object {
        @JvmStatic
        fun getInstance(): ApiRetrofit = ApiRetrofit.getInstance()
    }
}
