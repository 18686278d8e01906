// Stand-in for the COM bridge com.jacob, which needs Windows and Excel: a value handed to or
// returned by a stand-in call.
package com.jacob.com;

public class Variant {

	private final Object wert;

	public Variant(Object wert) {
		this.wert = wert;
	}

	public Dispatch toDispatch() {
		return (Dispatch) wert;
	}

	@Override
	public String toString() {
		return String.valueOf(wert);
	}
}
