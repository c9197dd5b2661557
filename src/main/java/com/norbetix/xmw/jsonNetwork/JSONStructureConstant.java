package com.norbetix.xmw.jsonNetwork;

/**
 * Common base of the wire-format beans.
 */
public class JSONStructureConstant {
}
