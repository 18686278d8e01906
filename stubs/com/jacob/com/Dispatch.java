// Stand-in for the COM bridge com.jacob, which needs Windows and Excel: each call is printed as
// one line (object, member, arguments) and answered with a new stand-in object.
package com.jacob.com;

import java.util.Arrays;
import java.util.stream.Collectors;

public class Dispatch {

	private static int anzahl = 0;
	private final String name;

	public Dispatch(String name) {
		this.name = name;
	}

	public static Variant call(Dispatch dispatch, String member, Object... arguments) {
		return dispatch.aufruf(member, "(" + Arrays.stream(arguments).map(String::valueOf).collect(Collectors.joining(", ")) + ")");
	}

	public static Variant get(Dispatch dispatch, String member) {
		return dispatch.aufruf(member, "");
	}

	public static void put(Dispatch dispatch, String member, Object value) {
		dispatch.aufruf(member, " = " + value);
	}

	private Variant aufruf(String member, String arguments) {
		System.out.println("COM " + name + "." + member + arguments);
		return new Variant(new Dispatch(member + "#" + ++anzahl));
	}

	public void safeRelease() {
		aufruf("safeRelease", "()");
	}

	@Override
	public String toString() {
		return name;
	}
}
