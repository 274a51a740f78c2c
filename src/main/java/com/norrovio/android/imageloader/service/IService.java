package com.norrovio.android.imageloader.service;

/**
 * This interface abstract the actual service.  I use a generic return type which allows me
 * to have different return types e.g. string, object, etc
 *
 * @param <T>
 */
public interface IService<T> {
	/**
	 * Abstracts out the actual service call.
	 * @return a generic type.
	 */
	T doRequest() throws Exception;
	
}
