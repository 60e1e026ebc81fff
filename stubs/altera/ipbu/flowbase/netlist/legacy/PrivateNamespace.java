// Stand-in for Altera's wizard plug-in framework (the host that loads the plug-in), written from TopLevelGenerator's calls.
package altera.ipbu.flowbase.netlist.legacy;

import altera.ipbu.flowbase.netlist.NetlistPrivate;

import java.util.LinkedHashMap;
import java.util.Map;

/******************************************************************************
 * PrivateNamespace: the wizard's parameters (privates) under one ID
 ******************************************************************************/

public class PrivateNamespace implements NetlistWriteablePrivateInterface {

	private String id;
	private Map<String,Object> values = new LinkedHashMap<String,Object>();

	public PrivateNamespace(String id) {
		this.id = id;
	}


	// an Integer makes an integer private, a Boolean a boolean one, a String a string one
	public void setValue(String name, Object value) {
		values.put(name,value);
	}


	public String getID() {
		return id;
	}


	public NetlistPrivate[] getPrivates() {
		NetlistPrivate[] privates = new NetlistPrivate[values.size()];
		int i = 0;
		for (Map.Entry<String,Object> value : values.entrySet()) {
			Object v = value.getValue();
			privates[i++] = new NetlistPrivate(value.getKey(),
					v instanceof Integer ? 3 : v instanceof Boolean ? 2 : 1);
		}
		return privates;
	}


	public String getValue(String name, String defaultValue) {
		return values.containsKey(name) ? String.valueOf(values.get(name)) : defaultValue;
	}


	public String getStringValue(String name, String defaultValue) {
		return getValue(name,defaultValue);
	}


	public int getIntegerValue(String name, int defaultValue) {
		Object value = values.get(name);
		return value instanceof Integer ? (Integer) value : defaultValue;
	}


	public boolean getBooleanValue(String name, boolean defaultValue) {
		Object value = values.get(name);
		return value instanceof Boolean ? (Boolean) value : defaultValue;
	}

}
