package com.melnerio.easyhelp.bean;

/**
 * A row of the problem list; the row's text comes from its position.
 */
public class CommonBean {
}
