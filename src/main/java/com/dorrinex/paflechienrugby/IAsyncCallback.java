/*
 * Pairs a loading job with the step to run once it finishes.
 */
package com.dorrinex.paflechienrugby;

public interface IAsyncCallback {
	public void workToDo();
	public void onComplete();
}
