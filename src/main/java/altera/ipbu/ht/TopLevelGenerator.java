/*
 * Turns a set of named private values into netlist constants and port connections. At initialize
 * and prepare time, updateState walks every namespace from getNamespaceVector and replays each
 * private through nodeNotification. For the namespace whose ID is "parameterization", it also
 * derives mask constants for six BARs from a size table that plugin_initialize stores in
 * RUNTIME_STORAGE. nodeNotification also runs alone when a single private changes: it range-checks
 * integers, maps frequencies to clock periods and writes each result, modifying the constant or
 * adding it if the modify throws.
 */
package altera.ipbu.ht;

import altera.ipbu.flowbase.StaticValues;
import altera.ipbu.flowbase.exceptions.EntryNotFoundException;
import altera.ipbu.flowbase.netlist.NetlistInterface;
import altera.ipbu.flowbase.netlist.NetlistPrivate;
import altera.ipbu.flowbase.netlist.NetlistPrivateInterface;
import altera.ipbu.flowbase.netlist.legacy.NetlistWriteableConstantInterface;
import altera.ipbu.flowbase.netlist.legacy.NetlistWriteablePortInterface;
import altera.ipbu.flowbase.netlist.legacy.NetlistWriteablePrivateInterface;
import altera.ipbu.flowbase.plugin.BasePluginWorkerObject;
import altera.ipbu.flowbase.plugin.PluginInterface;

import java.util.Vector;

/******************************************************************************
 * TopLevelGenerator
 ******************************************************************************/

public class TopLevelGenerator extends BasePluginWorkerObject {

	/**************************************************************************
	 * WRITABLE_CONSTANTS
	 **************************************************************************/

	protected NetlistWriteableConstantInterface WRITABLE_CONSTANTS() {
		// Casts the read-only constants view to its writable form. Every constant write in this
		// class goes through here, so a CONSTANTS() object without the writable interface raises
		// ClassCastException at the first write.
		return (NetlistWriteableConstantInterface) CONSTANTS();
	}


	/**************************************************************************
	 * WRITABLE_PORTS
	 **************************************************************************/

	protected NetlistWriteablePortInterface WRITABLE_PORTS() {
		// Writable view of PORTS(), used only to connect RefClk for the clock_domain value.
		return (NetlistWriteablePortInterface) PORTS();
	}


	/**
	 * Fills RUNTIME_STORAGE with thirty size entries, each registered with this plugin, then
	 * computes all constants once.
	 */
	protected void plugin_initialize() throws Exception {
		// memory range -> "and mask : upper and mask (64-bit) : io match mask"
		RUNTIME_STORAGE().addObject("1 KBytes","FFFFFC00:FFFFFFFF:01FFFC00",this);
		RUNTIME_STORAGE().addObject("2 KBytes","FFFFF800:FFFFFFFF:01FFF800",this);
		RUNTIME_STORAGE().addObject("4 KBytes","FFFFF000:FFFFFFFF:01FFF000",this);
		RUNTIME_STORAGE().addObject("8 KBytes","FFFFE000:FFFFFFFF:01FFE000",this);
		RUNTIME_STORAGE().addObject("16 KBytes","FFFFC000:FFFFFFFF:01FFC000",this);
		RUNTIME_STORAGE().addObject("32 KBytes","FFFF8000:FFFFFFFF:01FF8000",this);
		RUNTIME_STORAGE().addObject("64 KBytes","FFFF0000:FFFFFFFF:01FF0000",this);
		RUNTIME_STORAGE().addObject("128 KBytes","FFFE0000:FFFFFFFF:01FE0000",this);
		RUNTIME_STORAGE().addObject("256 KBytes","FFFC0000:FFFFFFFF:01FC0000",this);
		RUNTIME_STORAGE().addObject("512 KBytes","FFF80000:FFFFFFFF:01F80000",this);
		RUNTIME_STORAGE().addObject("1 MBytes","FFF00000:FFFFFFFF:01F00000",this);
		RUNTIME_STORAGE().addObject("2 MBytes","FFE00000:FFFFFFFF:01E00000",this);
		RUNTIME_STORAGE().addObject("4 MBytes","FFC00000:FFFFFFFF:01C00000",this);
		RUNTIME_STORAGE().addObject("8 MBytes","FF800000:FFFFFFFF:01800000",this);
		RUNTIME_STORAGE().addObject("16 MBytes","FF000000:FFFFFFFF:01000000",this);
		// From 32 MBytes up, the io match field is all zero, so an I/O BAR given one of these
		// sizes gets a match mask of 00000000.
		RUNTIME_STORAGE().addObject("32 MBytes","FE000000:FFFFFFFF:00000000",this);
		RUNTIME_STORAGE().addObject("64 MBytes","FC000000:FFFFFFFF:00000000",this);
		RUNTIME_STORAGE().addObject("128 MBytes","F8000000:FFFFFFFF:00000000",this);
		RUNTIME_STORAGE().addObject("256 MBytes","F0000000:FFFFFFFF:00000000",this);
		RUNTIME_STORAGE().addObject("512 MBytes","E0000000:FFFFFFFF:00000000",this);
		RUNTIME_STORAGE().addObject("1 GBytes","C0000000:FFFFFFFF:00000000",this);
		RUNTIME_STORAGE().addObject("2 GBytes","80000000:FFFFFFFF:00000000",this);
		RUNTIME_STORAGE().addObject("4 GBytes","00000000:FFFFFFFF:00000000",this);
		// Above 4 GBytes the lower and mask is all zero and the size sits in the upper field. That
		// field only reaches a BAR when it is the upper half of a 64-bit pair.
		RUNTIME_STORAGE().addObject("8 GBytes","00000000:FFFFFFFE:00000000",this);
		RUNTIME_STORAGE().addObject("16 GBytes","00000000:FFFFFFFC:00000000",this);
		RUNTIME_STORAGE().addObject("32 GBytes","00000000:FFFFFFF8:00000000",this);
		RUNTIME_STORAGE().addObject("64 GBytes","00000000:FFFFFFF0:00000000",this);
		RUNTIME_STORAGE().addObject("128 GBytes","00000000:FFFFFFE0:00000000",this);
		RUNTIME_STORAGE().addObject("256 GBytes","00000000:FFFFFFC0:00000000",this);
		RUNTIME_STORAGE().addObject("512 GBytes","00000000:FFFFFF80:00000000",this);

		// Must follow the table above, since updateState may reach doBarProcessing, which looks
		// the range labels up in RUNTIME_STORAGE.
		updateState();
	}


	protected void plugin_prepare() throws Exception {
		// Recomputes every constant from the current privates, including the BAR masks, which
		// single-value notifications do not touch.
		updateState();
	}


	protected void plugin_start() throws Exception {
	}


	protected void plugin_uninitialize() throws Exception {
	}


	protected void plugin_stop() throws Exception {
	}


	public void netlistNotification(NetlistInterface netlist) {
	}



	/**
	 * Handles one changed private. source must be a NetlistPrivateInterface and node a
	 * NetlistPrivate, or the casts throw. The incoming nodeName is replaced by the private's own
	 * name, and the branch is chosen by its type code: 3 reads an integer, 2 a boolean, anything
	 * else a string. Names are matched ignoring case, names not listed are ignored, and action is
	 * never read.
	 */
	public void nodeNotification(String nodeName,
									Object node,
									int action,
									Object source) {

		NetlistPrivateInterface prvtList = (NetlistPrivateInterface) source;
		NetlistPrivate prvt = (NetlistPrivate) node;
		nodeName = prvt.getName();

		if (prvt.getType() == 3) {
			// A missing integer reads as 0, which every range check in this branch rejects with a
			// message on stderr.
			int value = prvtList.getIntegerValue(nodeName,0);
			if (nodeName.equalsIgnoreCase("clock_domain")) {
				// Accepted values are 1 to 3. An out-of-range value is logged and leaves both the
				// port and CLKDMN untouched.
				if ((value < 1) || (value > 3)) {
					System.err.println("ERROR TLG: "+nodeName+" can't be "+value);
					return;
				}

				// Domains 2 and 3 connect RefClk to itself, and domain 1 ties it to GND. Listeners
				// are notified after the change. If addConnection throws EntryNotFoundException,
				// the notify is skipped silently.
				if (value > 1) {
					try {
						WRITABLE_PORTS().addConnection("RefClk","RefClk");
						WRITABLE_PORTS().notifyListener();
					} catch (EntryNotFoundException e) {
					}
				}
				else {
					try {
						WRITABLE_PORTS().addConnection("RefClk","GND");
						WRITABLE_PORTS().notifyListener();
					} catch (EntryNotFoundException e) {
					}
				}

				// Update-or-create pattern used for every constant here: modifyConstant is tried
				// first and, if it throws, the constant is added. A failed add is ignored, so the
				// constant may stay unset.
				try {
					WRITABLE_CONSTANTS().modifyConstant("CLKDMN",value);
				} catch (Exception e) {
					try {
						WRITABLE_CONSTANTS().addIntegerConstant("CLKDMN",value);
					} catch (Exception e1) {
					}
				}
			}

			else if (nodeName.equalsIgnoreCase("rx_clk_frequency")) {
				// Values from 199 up are accepted with no upper limit. The period steps down by
				// band: 199 or 200 gives 5000, 201 to 300 gives 3333, 301 to 400 gives 2500, and
				// above 400 gives 2000. For example, 350 fails the >400 test, passes >300 and
				// yields 2500.
				if (value < 199) {
					System.err.println("ERROR TLG: "+nodeName+" can't be "+value);
					return;
				}

				int ht_rx_clk_period = 5000;
				if (value > 400)
					ht_rx_clk_period = 2000;
				else if (value > 300)
					ht_rx_clk_period = 2500;
				else if (value > 200)
					ht_rx_clk_period = 3333;

				try {
					WRITABLE_CONSTANTS().modifyConstant("HT_RX_CLK_PERIOD",ht_rx_clk_period);
				} catch (Exception e) {
					try {
						WRITABLE_CONSTANTS().addIntegerConstant("HT_RX_CLK_PERIOD",ht_rx_clk_period);
					} catch (Exception e1) {
					}
				}
			}

			else if (nodeName.equalsIgnoreCase("tx_clk_frequency")) {
				// Same banding as the receive clock at a quarter of the thresholds: 49 or 50 gives
				// 5000, 51 to 75 gives 3333, 76 to 100 gives 2500, and above 100 gives 2000. For
				// example, 80 yields 2500.
				if (value < 49) {
					System.err.println("ERROR TLG: "+nodeName+" can't be "+value);
					return;
				}

				int ht_tx_clk_period = 5000;
				if (value > 100)
					ht_tx_clk_period = 2000;
				else if (value > 75)
					ht_tx_clk_period = 2500;
				else if (value > 50)
					ht_tx_clk_period = 3333;

				try {
					WRITABLE_CONSTANTS().modifyConstant("HT_TX_CLK_PERIOD",ht_tx_clk_period);
				} catch (Exception e) {
					try {
						WRITABLE_CONSTANTS().addIntegerConstant("HT_TX_CLK_PERIOD",ht_tx_clk_period);
					} catch (Exception e1) {
					}
				}
			}

			else if (nodeName.equalsIgnoreCase("posted_buffer_size")) {
				// Only 8 through 16 is stored as RxPBufNum, while the two other buffer counts
				// below accept 4 through 8.
				if ((value < 8) || (value > 16)) {
					System.err.println("ERROR TLG: "+nodeName+" can't be "+value);
					return;
				}

				try {
					WRITABLE_CONSTANTS().modifyConstant("RxPBufNum",value);
				} catch (Exception e) {
					try {
						WRITABLE_CONSTANTS().addIntegerConstant("RxPBufNum",value);
					} catch (Exception e1) {
					}
				}
			}

			else if (nodeName.equalsIgnoreCase("nonposted_buffer_size")) {
				if ((value < 4) || (value > 8)) {
					System.err.println("ERROR TLG: "+nodeName+" can't be "+value);
					return;
				}

				try {
					WRITABLE_CONSTANTS().modifyConstant("RxNpBufNum",value);
				} catch (Exception e) {
					try {
						WRITABLE_CONSTANTS().addIntegerConstant("RxNpBufNum",value);
					} catch (Exception e1) {
					}
				}
			}

			else if (nodeName.equalsIgnoreCase("response_buffer_size")) {
				if ((value < 4) || (value > 8)) {
					System.err.println("ERROR TLG: "+nodeName+" can't be "+value);
					return;
				}

				try {
					WRITABLE_CONSTANTS().modifyConstant("RxRBufNum",value);
				} catch (Exception e) {
					try {
						WRITABLE_CONSTANTS().addIntegerConstant("RxRBufNum",value);
					} catch (Exception e1) {
					}
				}
			}

			else if (nodeName.equalsIgnoreCase("TxRDavToSopDelay")) {
				// This value keeps its private name as the constant name and accepts 1 to 15.
				if ((value < 1) || (value > 15)) {
					System.err.println("ERROR TLG: "+nodeName+" can't be "+value);
					return;
				}

				try {
					WRITABLE_CONSTANTS().modifyConstant("TxRDavToSopDelay",value);
				} catch (Exception e) {
					try {
						WRITABLE_CONSTANTS().addIntegerConstant("TxRDavToSopDelay",value);
					} catch (Exception e1) {
					}
				}
			}
		}

		else if (prvt.getType() == 2) {
			// The boolean is stored as integer 1 or 0 in CLAIM_COMPAT, and other boolean names are
			// ignored here.
			boolean bValue = prvtList.getBooleanValue(nodeName,false);
			if (nodeName.equalsIgnoreCase("claim_compat")) {
				if (bValue) {
					try {
						WRITABLE_CONSTANTS().modifyConstant("CLAIM_COMPAT",1);
					} catch (Exception e) {
						try {
							WRITABLE_CONSTANTS().addIntegerConstant("CLAIM_COMPAT",1);
						} catch (Exception e1) {
						}
					}
				}
				else {
					try {
						WRITABLE_CONSTANTS().modifyConstant("CLAIM_COMPAT",0);
					} catch (Exception e) {
						try {
							WRITABLE_CONSTANTS().addIntegerConstant("CLAIM_COMPAT",0);
						} catch (Exception e1) {
						}
					}
				}
			}

		}

		else {
			// The prefix check ignores case, so "0X1F" and "0x1F" both become "1F". Null and empty
			// strings pass through unchanged.
			String szValue = prvtList.getValue(nodeName,null);
			// strip a leading 0x from hex values
			if (null != szValue && szValue.length() > 0)
				if (szValue.toLowerCase().startsWith("0x"))
					szValue = szValue.substring(2);

			// The ID fields are created as hex vectors of fixed width: 16 bits for the vendor,
			// device, subsystem and subsystem vendor IDs, 24 for the class code and 8 for the
			// revision. A later modify passes only the string.
			if (nodeName.equalsIgnoreCase("vendor_id")) {
				try {
					WRITABLE_CONSTANTS().modifyConstant("VendorId",szValue);
				} catch (Exception e) {
					try {
						WRITABLE_CONSTANTS().addHexVectorConstant("VendorId",szValue,16);
					} catch (Exception e1) {
					}
				}
			}

			else if (nodeName.equalsIgnoreCase("device_id")) {
				try {
					WRITABLE_CONSTANTS().modifyConstant("DeviceId",szValue);
				} catch (Exception e) {
					try {
						WRITABLE_CONSTANTS().addHexVectorConstant("DeviceId",szValue,16);
					} catch (Exception e1) {
					}
				}
			}

			else if (nodeName.equalsIgnoreCase("class_code")) {
				try {
					WRITABLE_CONSTANTS().modifyConstant("ClassCode",szValue);
				} catch (Exception e) {
					try {
						WRITABLE_CONSTANTS().addHexVectorConstant("ClassCode",szValue,24);
					} catch (Exception e1) {
					}
				}
			}

			else if (nodeName.equalsIgnoreCase("revision_id")) {
				try {
					WRITABLE_CONSTANTS().modifyConstant("RevisionId",szValue);
				} catch (Exception e) {
					try {
						WRITABLE_CONSTANTS().addHexVectorConstant("RevisionId",szValue,8);
					} catch (Exception e1) {
					}
				}
			}

			else if (nodeName.equalsIgnoreCase("subsystem_id")) {
				try {
					WRITABLE_CONSTANTS().modifyConstant("SubSystemId",szValue);
				} catch (Exception e) {
					try {
						WRITABLE_CONSTANTS().addHexVectorConstant("SubSystemId",szValue,16);
					} catch (Exception e1) {
					}
				}
			}

			else if (nodeName.equalsIgnoreCase("subsystem_vendor_id")) {
				try {
					WRITABLE_CONSTANTS().modifyConstant("SubSystemVendId",szValue);
				} catch (Exception e) {
					try {
						WRITABLE_CONSTANTS().addHexVectorConstant("SubSystemVendId",szValue,16);
					} catch (Exception e1) {
					}
				}
			}

			else if (nodeName.equalsIgnoreCase("devicefamily")) {
				// The device family is the only string constant and is kept as text rather than
				// hex.
				try {
					WRITABLE_CONSTANTS().modifyConstant("intended_device_family",szValue);
				} catch (Exception e) {
					try {
						WRITABLE_CONSTANTS().addStringConstant("intended_device_family",szValue);
					} catch (Exception e1) {
					}
				}
			}
		}
	}


	/**
	 * Replays every private of a writable private list through nodeNotification but does not
	 * rebuild the BAR masks. Any exception, including a failed cast of source, ends the loop
	 * silently, so later privates are skipped.
	 */
	public void nodesRefresh(Object source) {
		try {
			NetlistWriteablePrivateInterface prvtIntf = (NetlistWriteablePrivateInterface) source;
			NetlistPrivate[] pvts = prvtIntf.getPrivates();
			for (int i=0; i<pvts.length; i++) {
				NetlistPrivate prvt = pvts[i];
				nodeNotification(prvt.getName(),prvt,3,prvtIntf);
			}
		} catch (Exception ie) {
		}
	}



	public void pluginNotification(PluginInterface source, int action, Object param) {
	}


	/**
	 * Builds the or, and and match masks for six BARs from the privates and writes all eighteen as
	 * 32-bit hex constants. A disabled BAR keeps 00000000 in all three. Each odd BAR is computed
	 * before its even partner, because when a 64-bit pair flag is set, the even BAR's block
	 * overwrites the odd BAR's masks with the upper field of its own range. Unlike in
	 * nodeNotification, a failed add here is not caught and propagates to updateState.
	 */
	private void doBarProcessing(NetlistPrivateInterface prvtList)
	throws Exception {

		// bar_0 defaults to enabled and the other five to disabled.
		boolean bBar0 = prvtList.getBooleanValue("bar_0",true);
		boolean bBar1 = prvtList.getBooleanValue("bar_1",false);
		boolean bBar2 = prvtList.getBooleanValue("bar_2",false);
		boolean bBar3 = prvtList.getBooleanValue("bar_3",false);
		boolean bBar4 = prvtList.getBooleanValue("bar_4",false);
		boolean bBar5 = prvtList.getBooleanValue("bar_5",false);

		boolean bBar0io = prvtList.getBooleanValue("bar_0_io",false);
		boolean bBar1io = prvtList.getBooleanValue("bar_1_io",false);
		boolean bBar2io = prvtList.getBooleanValue("bar_2_io",false);
		boolean bBar3io = prvtList.getBooleanValue("bar_3_io",false);
		boolean bBar4io = prvtList.getBooleanValue("bar_4_io",false);
		boolean bBar5io = prvtList.getBooleanValue("bar_5_io",false);

		boolean bBar10 = prvtList.getBooleanValue("implement_64bit_bar10",false);
		boolean bBar32 = prvtList.getBooleanValue("implement_64bit_bar32",false);
		boolean bBar54 = prvtList.getBooleanValue("implement_64bit_bar54",false);

		boolean bBar0PrefetchMem = prvtList.getBooleanValue("bar_0_prefetchable_memory",false);
		// A missing range label falls back to "16 MBytes", which matches a key stored in
		// plugin_initialize.
		String szBar0MemoryRange = prvtList.getStringValue("bar_0_mem_range","16 MBytes");
		boolean bBar1PrefetchMem = prvtList.getBooleanValue("bar_1_prefetchable_memory",false);
		String szBar1MemoryRange = prvtList.getStringValue("bar_1_mem_range","16 MBytes");
		boolean bBar2PrefetchMem = prvtList.getBooleanValue("bar_2_prefetchable_memory",false);
		String szBar2MemoryRange = prvtList.getStringValue("bar_2_mem_range","16 MBytes");
		boolean bBar3PrefetchMem = prvtList.getBooleanValue("bar_3_prefetchable_memory",false);
		String szBar3MemoryRange = prvtList.getStringValue("bar_3_mem_range","16 MBytes");
		boolean bBar4PrefetchMem = prvtList.getBooleanValue("bar_4_prefetchable_memory",false);
		String szBar4MemoryRange = prvtList.getStringValue("bar_4_mem_range","16 MBytes");
		boolean bBar5PrefetchMem = prvtList.getBooleanValue("bar_5_prefetchable_memory",false);
		String szBar5MemoryRange = prvtList.getStringValue("bar_5_mem_range","16 MBytes");

		String Bar0AndMask = "00000000";
		String Bar1AndMask = "00000000";
		String Bar2AndMask = "00000000";
		String Bar3AndMask = "00000000";
		String Bar4AndMask = "00000000";
		String Bar5AndMask = "00000000";

		String Bar0MatchMask = "00000000";
		String Bar1MatchMask = "00000000";
		String Bar2MatchMask = "00000000";
		String Bar3MatchMask = "00000000";
		String Bar4MatchMask = "00000000";
		String Bar5MatchMask = "00000000";

		String Bar0OrMask = "00000000";
		String Bar1OrMask = "00000000";
		String Bar2OrMask = "00000000";
		String Bar3OrMask = "00000000";
		String Bar4OrMask = "00000000";
		String Bar5OrMask = "00000000";

		// BAR_1 BUILD MASKS...
		if (bBar1) {
			// The and mask comes from field 0. An I/O BAR matches on field 2 and a memory BAR on
			// its own and mask. Prefetch wins over I/O when both flags are set, giving or mask
			// 00000008 rather than 00000001.
			Vector v = StaticValues.splitOnChar((String) RUNTIME_STORAGE().getObject(szBar1MemoryRange),':');
			Bar1AndMask = (String) v.get(0);
			if (bBar1io)
				Bar1MatchMask = (String) v.get(2);
			else
				Bar1MatchMask = Bar1AndMask;
			
			if (bBar1PrefetchMem)
				Bar1OrMask = "00000008";
			else if (bBar1io)
				Bar1OrMask = "00000001";
			else
				Bar1OrMask = "00000000";
		}

		// BAR_0 BUILD MASKS...
		if (bBar0) {
			Vector v = StaticValues.splitOnChar((String) RUNTIME_STORAGE().getObject(szBar0MemoryRange),':');
			Bar0AndMask = (String) v.get(0);
			if (bBar0io)
				Bar0MatchMask = (String) v.get(2);
			else
				Bar0MatchMask = Bar0AndMask;

			// Pairing example with the default range: BAR 0 gets and mask FF000000, while BAR 1
			// gets FFFFFFFF as both and mask and match mask, with or mask 00000000, even when
			// bar_1 is off. BAR 0's or mask becomes 00000004, or 0000000C if it is prefetchable,
			// and BAR 1's own settings are replaced.
			if (bBar10) {
				Bar1OrMask = "00000000";
				Bar1AndMask = (String) v.get(1);
				Bar1MatchMask = Bar1AndMask;
				if (bBar0PrefetchMem)
					Bar0OrMask = "0000000C";
				else
					Bar0OrMask = "00000004";
			}
			else if (bBar0PrefetchMem)
				Bar0OrMask = "00000008";
			else if (bBar0io)
				Bar0OrMask = "00000001";
			else
				Bar0OrMask = "00000000";
		}
		
		// BAR_3 BUILD MASKS...
		if (bBar3) {
			Vector v = StaticValues.splitOnChar((String) RUNTIME_STORAGE().getObject(szBar3MemoryRange),':');
			Bar3AndMask = (String) v.get(0);
			if (bBar3io)
				Bar3MatchMask = (String) v.get(2);
			else
				Bar3MatchMask = Bar3AndMask;
			
			if (bBar3PrefetchMem)
				Bar3OrMask = "00000008";
			else if (bBar3io)
				Bar3OrMask = "00000001";
			else
				Bar3OrMask = "00000000";
		}

		// BAR_2 BUILD MASKS...
		if (bBar2) {
			Vector v = StaticValues.splitOnChar((String) RUNTIME_STORAGE().getObject(szBar2MemoryRange),':');
			Bar2AndMask = (String) v.get(0);
			if (bBar2io)
				Bar2MatchMask = (String) v.get(2);
			else
				Bar2MatchMask = Bar2AndMask;

			// Same pairing as for BARs 0 and 1, here filling BAR 3 from BAR 2's range.
			if (bBar32) {
				Bar3OrMask = "00000000";
				Bar3AndMask = (String) v.get(1);
				Bar3MatchMask = Bar3AndMask;
				if (bBar2PrefetchMem)
					Bar2OrMask = "0000000C";
				else
					Bar2OrMask = "00000004";
			}
			else if (bBar2PrefetchMem)
				Bar2OrMask = "00000008";
			else if (bBar2io)
				Bar2OrMask = "00000001";
			else
				Bar2OrMask = "00000000";
		}

		// BAR_5 BUILD MASKS...
		if (bBar5) {
			Vector v = StaticValues.splitOnChar((String) RUNTIME_STORAGE().getObject(szBar5MemoryRange),':');
			Bar5AndMask = (String) v.get(0);
			if (bBar5io)
				Bar5MatchMask = (String) v.get(2);
			else
				Bar5MatchMask = Bar5AndMask;
			
			if (bBar5PrefetchMem)
				Bar5OrMask = "00000008";
			else if (bBar5io)
				Bar5OrMask = "00000001";
			else
				Bar5OrMask = "00000000";
		}

		// BAR_4 BUILD MASKS...
		if (bBar4) {
			Vector v = StaticValues.splitOnChar((String) RUNTIME_STORAGE().getObject(szBar4MemoryRange),':');
			Bar4AndMask = (String) v.get(0);
			if (bBar4io)
				Bar4MatchMask = (String) v.get(2);
			else
				Bar4MatchMask = Bar4AndMask;

			// Pairs BAR 4 with BAR 5 in the same way, with BAR 5 taking field 1 of BAR 4's range.
			if (bBar54) {
				Bar5OrMask = "00000000";
				Bar5AndMask = (String) v.get(1);
				Bar5MatchMask = Bar5AndMask;
				if (bBar4PrefetchMem)
					Bar4OrMask = "0000000C";
				else
					Bar4OrMask = "00000004";
			}
			else if (bBar4PrefetchMem)
				Bar4OrMask = "00000008";
			else if (bBar4io)
				Bar4OrMask = "00000001";
			else
				Bar4OrMask = "00000000";
		}

		try {
			// Each mask is written modify-first, with a 32-bit add as the fallback. An exception
			// from the add leaves the remaining masks unwritten.
			WRITABLE_CONSTANTS().modifyConstant("BAR0OrMask",Bar0OrMask);
		} catch (Exception e) {
			WRITABLE_CONSTANTS().addHexVectorConstant("BAR0OrMask",Bar0OrMask,32);
		}
		
		try {
			WRITABLE_CONSTANTS().modifyConstant("BAR0AndMask",Bar0AndMask);
		} catch (Exception e) {
			WRITABLE_CONSTANTS().addHexVectorConstant("BAR0AndMask",Bar0AndMask,32);
		}
		
		try {
			WRITABLE_CONSTANTS().modifyConstant("BAR0MatchMask",Bar0MatchMask);
		} catch (Exception e) {
			WRITABLE_CONSTANTS().addHexVectorConstant("BAR0MatchMask",Bar0MatchMask,32);
		}
		
		try {
			WRITABLE_CONSTANTS().modifyConstant("BAR1OrMask",Bar1OrMask);
		} catch (Exception e) {
			WRITABLE_CONSTANTS().addHexVectorConstant("BAR1OrMask",Bar1OrMask,32);
		}
		
		try {
			WRITABLE_CONSTANTS().modifyConstant("BAR1AndMask",Bar1AndMask);
		} catch (Exception e) {
			WRITABLE_CONSTANTS().addHexVectorConstant("BAR1AndMask",Bar1AndMask,32);
		}
		
		try {
			WRITABLE_CONSTANTS().modifyConstant("BAR1MatchMask",Bar1MatchMask);
		} catch (Exception e) {
			WRITABLE_CONSTANTS().addHexVectorConstant("BAR1MatchMask",Bar1MatchMask,32);
		}
		
		try {
			WRITABLE_CONSTANTS().modifyConstant("BAR2OrMask",Bar2OrMask);
		} catch (Exception e) {
			WRITABLE_CONSTANTS().addHexVectorConstant("BAR2OrMask",Bar2OrMask,32);
		}
		
		try {
			WRITABLE_CONSTANTS().modifyConstant("BAR2AndMask",Bar2AndMask);
		} catch (Exception e) {
			WRITABLE_CONSTANTS().addHexVectorConstant("BAR2AndMask",Bar2AndMask,32);
		}
		
		try {
			WRITABLE_CONSTANTS().modifyConstant("BAR2MatchMask",Bar2MatchMask);
		} catch (Exception e) {
			WRITABLE_CONSTANTS().addHexVectorConstant("BAR2MatchMask",Bar2MatchMask,32);
		}
		
		try {
			WRITABLE_CONSTANTS().modifyConstant("BAR3OrMask",Bar3OrMask);
		} catch (Exception e) {
			WRITABLE_CONSTANTS().addHexVectorConstant("BAR3OrMask",Bar3OrMask,32);
		}
		
		try {
			WRITABLE_CONSTANTS().modifyConstant("BAR3AndMask",Bar3AndMask);
		} catch (Exception e) {
			WRITABLE_CONSTANTS().addHexVectorConstant("BAR3AndMask",Bar3AndMask,32);
		}
		
		try {
			WRITABLE_CONSTANTS().modifyConstant("BAR3MatchMask",Bar3MatchMask);
		} catch (Exception e) {
			WRITABLE_CONSTANTS().addHexVectorConstant("BAR3MatchMask",Bar3MatchMask,32);
		}
		
		try {
			WRITABLE_CONSTANTS().modifyConstant("BAR4OrMask",Bar4OrMask);
		} catch (Exception e) {
			WRITABLE_CONSTANTS().addHexVectorConstant("BAR4OrMask",Bar4OrMask,32);
		}
		
		try {
			WRITABLE_CONSTANTS().modifyConstant("BAR4AndMask",Bar4AndMask);
		} catch (Exception e) {
			WRITABLE_CONSTANTS().addHexVectorConstant("BAR4AndMask",Bar4AndMask,32);
		}
		
		try {
			WRITABLE_CONSTANTS().modifyConstant("BAR4MatchMask",Bar4MatchMask);
		} catch (Exception e) {
			WRITABLE_CONSTANTS().addHexVectorConstant("BAR4MatchMask",Bar4MatchMask,32);
		}

		try {
			WRITABLE_CONSTANTS().modifyConstant("BAR5OrMask",Bar5OrMask);
		} catch (Exception e) {
			WRITABLE_CONSTANTS().addHexVectorConstant("BAR5OrMask",Bar5OrMask,32);
		}
		
		try {
			WRITABLE_CONSTANTS().modifyConstant("BAR5AndMask",Bar5AndMask);
		} catch (Exception e) {
			WRITABLE_CONSTANTS().addHexVectorConstant("BAR5AndMask",Bar5AndMask,32);
		}

		try {
			WRITABLE_CONSTANTS().modifyConstant("BAR5MatchMask",Bar5MatchMask);
		} catch (Exception e) {
			WRITABLE_CONSTANTS().addHexVectorConstant("BAR5MatchMask",Bar5MatchMask,32);
		}
	}


	/**
	 * Replays every private of one namespace through nodeNotification, then rebuilds the BAR masks
	 * only when the namespace ID is "parameterization". Exceptions from the BAR step propagate to
	 * the caller.
	 */
	private void doHDLProcessing(NetlistWriteablePrivateInterface prvtList)
	throws Exception {

		NetlistPrivate[] pvts = prvtList.getPrivates();
		for (int i=0; i<pvts.length; i++) {
			NetlistPrivate prvt = pvts[i];
			nodeNotification(prvt.getName(),prvt,3,prvtList);
		}

		if (prvtList.getID().equals("parameterization"))
			doBarProcessing(prvtList);
	}


	/**
	 * Runs doHDLProcessing on each namespace in order and stops at the first exception. A null
	 * vector means nothing is done, and each entry must be a NetlistWriteablePrivateInterface or
	 * the cast throws.
	 */
	private void updateState()
	throws Exception {
		Vector namespaces = getNamespaceVector();
		if (namespaces != null)
			for (int i=0; i<namespaces.size(); i++)
				doHDLProcessing((NetlistWriteablePrivateInterface)namespaces.get(i));
	}

}
