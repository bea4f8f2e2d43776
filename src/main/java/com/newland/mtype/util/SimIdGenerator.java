/*
 * Hands out per-key serial numbers that start at 1, step by a chosen increment and wrap back to 1
 * once they pass maxValue. A shared HashMap holds one AtomicLong per key and is guarded by
 * synchronizing on itself. Each counter is also locked on its own while it steps, so different
 * keys do not block each other during the step.
 */
package com.newland.mtype.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class SimIdGenerator {
	private long maxValue;
	private final Map  valueMap = new HashMap();

	public SimIdGenerator(long maxValue) {
		this.maxValue = maxValue;
	}

	public long getMaxValue() {
		return maxValue;
	}

	/**
	 * Returns the value before adding increment. With maxValue 3 and increment 1, calls return 1,
	 * 2, 3; after the third the counter reads 4, which exceeds 3, so it is set to 1 and the next
	 * call returns 1 again.
	 */
	private Long getSerialId(Object key, Integer increment) {
		AtomicLong myLong = null;
		synchronized (valueMap) {
			myLong = (AtomicLong) valueMap.get(key);
			if (myLong == null) {
				myLong = new AtomicLong(1);// 从1开始
				valueMap.put(key, myLong);
			}
		}
		synchronized (myLong) {
			long temp = myLong.getAndAdd(increment);
			if (myLong.get() > maxValue) {
				myLong.set(1);
			}
			return temp;
		}
	}

	/**
	 * Replaces the counter with a new one at 0, so the next getId for that key returns 0 and then
	 * 1. Unknown keys and counters already at 0 are left alone.
	 */
	public void clear(Object key) {
		synchronized (valueMap) {
			AtomicLong value = (AtomicLong) valueMap.get(key);
			if (value == null || value.get() == 0)
				return;
			valueMap.put(key, new AtomicLong(0));// 把当前映射值 设为0
		}
	}

	public Long getId(Object key,Integer increment ) {
		return getSerialId(key,increment);
	}
	
	public Long getId(Object key) {
		return getSerialId(key, 1);
	}

	/**
	 * Empties the map, so every key restarts at 1 on its next request.
	 */
	public void clearAll() {
		synchronized (valueMap) {

			valueMap.clear();
		}

	}
}
