/*
 * Contract for fetching a remote resource as a stream or decoded text.
 */
package com.util.http;

import java.io.InputStream;

public interface IHttp {

	public InputStream getInputStream()throws Exception;
	public String getResponseString()throws Exception;
	
}
