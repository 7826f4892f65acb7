/*
 * A single-method callback that receives one value per call.
 */
package com.alrarix.tools.bbt.internal.core.utils.concurrent;

public interface IConsumer<T> {
	void consume(T value);
}
