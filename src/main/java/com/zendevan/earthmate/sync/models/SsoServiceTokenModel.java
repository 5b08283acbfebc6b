/*
 * Plain holder of three public strings: username, login token and service.
 */
package com.zendevan.earthmate.sync.models;

public final class SsoServiceTokenModel
{
	public String username;
	public String logintoken;
	public String service;
}
