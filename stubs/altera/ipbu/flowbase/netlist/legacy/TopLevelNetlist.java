// Stand-in for Altera's wizard plug-in framework (the host that loads the plug-in), written from TopLevelGenerator's calls.
package altera.ipbu.flowbase.netlist.legacy;

import altera.ipbu.flowbase.exceptions.EntryNotFoundException;
import altera.ipbu.flowbase.netlist.NetlistInterface;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/******************************************************************************
 * TopLevelNetlist: the core's top level, its constants and port connections
 ******************************************************************************/

public class TopLevelNetlist implements NetlistInterface,
		NetlistWriteableConstantInterface, NetlistWriteablePortInterface {

	private Map<String,Object> constants = new LinkedHashMap<String,Object>();
	private Map<String,Integer> hexWidths = new HashMap<String,Integer>();
	private Map<String,String> ports = new LinkedHashMap<String,String>();

	public TopLevelNetlist(String... portNames) {
		for (String port : portNames)
			ports.put(port,null);
	}


	public void modifyConstant(String name, int value) throws EntryNotFoundException {
		modify(name,value);
	}


	public void modifyConstant(String name, String value) throws EntryNotFoundException {
		modify(name,value);
	}


	private void modify(String name, Object value) throws EntryNotFoundException {
		if (!constants.containsKey(name))
			throw new EntryNotFoundException(name);
		constants.put(name,value);
	}


	public void addIntegerConstant(String name, int value) {
		constants.put(name,value);
	}


	public void addHexVectorConstant(String name, String hexDigits, int width) {
		constants.put(name,hexDigits);
		hexWidths.put(name,width);
	}


	public void addStringConstant(String name, String value) {
		constants.put(name,value);
	}


	public void addConnection(String port, String signal) throws EntryNotFoundException {
		if (!ports.containsKey(port))
			throw new EntryNotFoundException(port);
		ports.put(port,signal);
	}


	// no view of the netlist listens in this stand-in
	public void notifyListener() {
	}


	// NAME = value (hex vectors with their width, strings quoted), then port -> signal
	public String toString() {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String,Object> constant : constants.entrySet()) {
			String name = constant.getKey();
			Object value = constant.getValue();
			if (hexWidths.containsKey(name))
				value = hexWidths.get(name)+"'h"+value;
			else if (value instanceof String)
				value = "\""+value+"\"";
			text.append(name+" = "+value+"\n");
		}
		for (Map.Entry<String,String> port : ports.entrySet())
			text.append(port.getKey()+" -> "+port.getValue()+"\n");
		return text.toString();
	}

}
