package com.heytap.nearx.okhttp3

import java.net.InetSocketAddress

/** The address a connection is made for and the socket address it goes to. */
class Route(private val address: Address, private val socketAddress: InetSocketAddress) {

    fun address(): Address = address

    fun socketAddress(): InetSocketAddress = socketAddress
}
