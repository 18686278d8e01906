// Stand-in for the COM bridge com.jacob, which needs Windows and Excel: the application object,
// whose calls are printed like those of every stand-in Dispatch.
package com.jacob.activeX;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

public class ActiveXComponent extends Dispatch {

	public ActiveXComponent(String programId) {
		super(programId);
	}

	public Variant getProperty(String name) {
		return Dispatch.get(this, name);
	}

	public void setProperty(String name, Variant value) {
		Dispatch.put(this, name, value);
	}
}
