/*
 * Plain holder for a requested shortcut's name, URI string, type and app name.
 */
package com.jalmevan.shortcut.creator.dp;

public class RequestedObject{
	
	public String name;
	public String uri;
	public String type;
	public String appName;
	
}
