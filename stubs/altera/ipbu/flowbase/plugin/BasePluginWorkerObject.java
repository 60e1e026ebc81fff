// Stand-in for Altera's wizard plug-in framework (the host that loads the plug-in), written from TopLevelGenerator's calls.
package altera.ipbu.flowbase.plugin;

import altera.ipbu.flowbase.netlist.NetlistInterface;

import java.util.Vector;

/******************************************************************************
 * BasePluginWorkerObject: made with no arguments, as the host loads a plug-in
 ******************************************************************************/

public abstract class BasePluginWorkerObject implements PluginInterface {

	private NetlistInterface topLevel;
	private Vector namespaces;
	private RuntimeStorage storage = new RuntimeStorage();

	protected abstract void plugin_initialize() throws Exception;

	protected abstract void plugin_prepare() throws Exception;


	// the host hands over the top-level netlist and its namespaces of privates
	public void initialize(NetlistInterface topLevel, Vector namespaces) throws Exception {
		this.topLevel = topLevel;
		this.namespaces = namespaces;
		plugin_initialize();
	}


	// the host prepares its plug-ins before generating
	public void prepare() throws Exception {
		plugin_prepare();
	}


	protected NetlistInterface CONSTANTS() {
		return topLevel;
	}


	protected NetlistInterface PORTS() {
		return topLevel;
	}


	protected Vector getNamespaceVector() {
		return namespaces;
	}


	protected RuntimeStorage RUNTIME_STORAGE() {
		return storage;
	}

}
