// Stand-in for Altera's wizard plug-in framework (the host that loads the plug-in), written from TopLevelGenerator's calls.
package altera.ipbu.flowbase.netlist;

// the type of the top-level netlist
public interface NetlistInterface {
}
