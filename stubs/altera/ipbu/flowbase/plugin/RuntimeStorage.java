// Stand-in for Altera's wizard plug-in framework (the host that loads the plug-in), written from TopLevelGenerator's calls.
package altera.ipbu.flowbase.plugin;

import java.util.HashMap;

// named objects a plug-in keeps while it runs
public class RuntimeStorage extends HashMap<String,Object> {

	public void addObject(String name, Object object, Object owner) {
		put(name,object);
	}

	public Object getObject(String name) {
		return get(name);
	}

}
