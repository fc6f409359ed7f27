package com.lanbefen.kingmars;

/**
 * One row of tbl_get_ipport, the IP/port mode's request history. It has the same columns as a
 * GcmMessage.
 */
public class IpPortMessage extends GcmMessage {
}
