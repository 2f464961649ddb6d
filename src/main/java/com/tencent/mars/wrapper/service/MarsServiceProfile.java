package com.tencent.mars.wrapper.service;

/**
 * Where and as what the remote service connects: the long link's host and ports, the short-link
 * port, and the magic and product id of the frames.
 */
public interface MarsServiceProfile {

    short magic();

    short productID();

    String longLinkHost();

    int[] longLinkPorts();

    int shortLinkPort();
}
