// Stand-in for Zoho SalesIQ's InvalidVisitorIDException.
package com.zoho.livechat.android.exception;

public class InvalidVisitorIDException extends Exception {}
