/*
 * Adds no members, so a consumed SPA opens exactly as a submitted one does.
 */
package com.norbetix.selranix.polycabsfa.fragments;

public class SpaConsumed extends SpaSubmittedHeader {
}
