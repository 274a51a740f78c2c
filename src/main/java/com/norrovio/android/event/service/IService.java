package com.norrovio.android.event.service;

/**
 * Interface for all services that will be executed via doRequest.
 */
public interface IService<T> {
	
	/**
	 * Blocks until the result is built, and reports failure by throwing.
	 */
	T doRequest() throws Exception;
}
