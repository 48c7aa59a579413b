package com.evbedex.cooke.adapter;

/**
 * Only the type of a field of MenuDialog that is never assigned.
 */
public class MenuDetailAdapter {
}
