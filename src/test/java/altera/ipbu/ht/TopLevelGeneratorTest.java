/*
 * Tests drive TopLevelGenerator the way the example host does: they fill a PrivateNamespace, hand
 * it with a one-port TopLevelNetlist to initialize, call prepare, and then check the netlist's
 * printed text. Later changes reach the generator through three paths: nodeNotification for one
 * private, nodesRefresh for the whole namespace, or a second prepare. Each path is followed by a
 * fresh look at the netlist text. JUnit 4 makes a new instance for each test method, so these
 * fields never carry state from one test to the next.
 */
package altera.ipbu.ht;

import altera.ipbu.flowbase.netlist.NetlistPrivate;
import altera.ipbu.flowbase.netlist.legacy.PrivateNamespace;
import altera.ipbu.flowbase.netlist.legacy.TopLevelNetlist;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/******************************************************************************
 * TopLevelGeneratorTest: the generator joined to the host as the example joins them
 ******************************************************************************/

public class TopLevelGeneratorTest {

	private PrivateNamespace parameterization = new PrivateNamespace("parameterization");
	private TopLevelNetlist topLevel = new TopLevelNetlist("RefClk");
	private TopLevelGenerator generator = new TopLevelGenerator();

	/**
	 * Arguments come as name, value pairs, so an odd count fails with an
	 * ArrayIndexOutOfBoundsException at i+1. Each value keeps its Java type, and PrivateNamespace
	 * turns an Integer into an integer private and a Boolean into a boolean one. The leading
	 * newline lets assertLines match the netlist's first line too.
	 */
	private String generate(Object... namesAndValues) throws Exception {
		for (int i=0; i<namesAndValues.length; i+=2)
			parameterization.setValue((String) namesAndValues[i],namesAndValues[i+1]);
		Vector namespaces = new Vector();
		namespaces.add(parameterization);
		generator.initialize(topLevel,namespaces);
		generator.prepare();
		return "\n"+topLevel;
	}

	/**
	 * The value is stored before the notification so that the generator reads the new value. The
	 * type code given must match the value: 3 for an Integer and 2 for a Boolean, as
	 * PrivateNamespace.getPrivates assigns them.
	 */
	private void change(String name, Object value, int type) {
		parameterization.setValue(name,value);
		generator.nodeNotification(name,new NetlistPrivate(name,type),1,parameterization);
	}

	/**
	 * Each expected line must sit between newlines, so that "CLKDMN = 1" does not match a line
	 * such as "CLKDMN = 12". The failure message carries the whole text.
	 */
	private static void assertLines(String text, String... lines) {
		for (String line : lines)
			assertTrue(line+" in"+text,text.contains("\n"+line+"\n"));
	}


	@Test
	public void parameterizationBecomesConstants() throws Exception {
		// The hex ids keep their digits and get a width, and an upper-case "0X01" still yields
		// 8'h01. Both 400 on the receive side and 100 on the transmit side map to a period of
		// 2500.
		String text = generate("vendor_id","0x1172","device_id","0x0001","class_code","0xFF0000",
				"revision_id","0X01","subsystem_id","0x0002","subsystem_vendor_id","0x1173",
				"devicefamily","Stratix II GX","rx_clk_frequency",400,"tx_clk_frequency",100,
				"posted_buffer_size",16,"nonposted_buffer_size",4,"response_buffer_size",8,
				"TxRDavToSopDelay",15,"claim_compat",true);
		assertLines(text,"VendorId = 16'h1172","DeviceId = 16'h0001","ClassCode = 24'hFF0000",
				"RevisionId = 8'h01","SubSystemId = 16'h0002","SubSystemVendId = 16'h1173",
				"intended_device_family = \"Stratix II GX\"","HT_RX_CLK_PERIOD = 2500",
				"HT_TX_CLK_PERIOD = 2500","RxPBufNum = 16","RxNpBufNum = 4","RxRBufNum = 8",
				"TxRDavToSopDelay = 15","CLAIM_COMPAT = 1");
		// Type 2 marks a boolean private, and false is expected to print as 0.
		change("claim_compat",false,2);
		assertLines("\n"+topLevel,"CLAIM_COMPAT = 0");
	}


	@Test
	public void clockDomainConnectsRefClk() throws Exception {
		// Domain 3 ties the RefClk port to RefClk, 1 ties it to GND, and 2 ties it back to RefClk.
		assertLines(generate("clock_domain",3),"CLKDMN = 3","RefClk -> RefClk");
		change("clock_domain",1,3);
		assertLines("\n"+topLevel,"CLKDMN = 1","RefClk -> GND");
		change("clock_domain",2,3);
		assertLines("\n"+topLevel,"CLKDMN = 2","RefClk -> RefClk");
	}


	@Test
	public void barMasksOfMemoryIoAndPrefetchableBars() throws Exception {
		// The AndMask is the complement of the size less one. For 64 MBytes = 0x4000000 that gives
		// ~0x3FFFFFF = 0xFC000000. The I/O BAR sets OrMask bit 0 and clears the top bits of its
		// MatchMask. The prefetchable BAR has OrMask 8, and the unset BAR3 stays all zeros.
		String text = generate("bar_0_mem_range","1 MBytes",
				"bar_1",true,"bar_1_io",true,"bar_1_mem_range","1 KBytes",
				"bar_2",true,"bar_2_prefetchable_memory",true,"bar_2_mem_range","64 MBytes");
		assertLines(text,"BAR0OrMask = 32'h00000000","BAR0AndMask = 32'hFFF00000","BAR0MatchMask = 32'hFFF00000",
				"BAR1OrMask = 32'h00000001","BAR1AndMask = 32'hFFFFFC00","BAR1MatchMask = 32'h01FFFC00",
				"BAR2OrMask = 32'h00000008","BAR2AndMask = 32'hFC000000","BAR2MatchMask = 32'hFC000000",
				"BAR3OrMask = 32'h00000000","BAR3AndMask = 32'h00000000","BAR3MatchMask = 32'h00000000");
	}


	@Test
	public void barMasksOf64BitPairs() throws Exception {
		// Each 64-bit pair puts its low word in the even BAR and its high word in the next one.
		// For 8 GBytes = 2^33 the low word of the mask is 0 and the high word is FFFFFFFE. OrMask
		// C is the 4 that BAR4 gets for 64 bits plus the 8 for prefetchable.
		String text = generate("bar_2",true,"implement_64bit_bar32",true,"bar_2_prefetchable_memory",true,"bar_2_mem_range","8 GBytes",
				"bar_4",true,"bar_5",true,"implement_64bit_bar54",true,"bar_4_mem_range","4 KBytes");
		assertLines(text,"BAR2OrMask = 32'h0000000C","BAR2AndMask = 32'h00000000","BAR2MatchMask = 32'h00000000",
				"BAR3OrMask = 32'h00000000","BAR3AndMask = 32'hFFFFFFFE","BAR3MatchMask = 32'hFFFFFFFE",
				"BAR4OrMask = 32'h00000004","BAR4AndMask = 32'hFFFFF000","BAR4MatchMask = 32'hFFFFF000",
				"BAR5OrMask = 32'h00000000","BAR5AndMask = 32'hFFFFFFFF","BAR5MatchMask = 32'hFFFFFFFF");
	}


	@Test
	public void changedParameterUpdatesConstants() throws Exception {
		generate("rx_clk_frequency",500,"vendor_id","0x1172","devicefamily","Stratix","bar_0_mem_range","1 MBytes");
		// 250 falls in the band from 201 to 300, so the period is 3333.
		change("rx_clk_frequency",250,3);
		assertLines("\n"+topLevel,"HT_RX_CLK_PERIOD = 3333");

		parameterization.setValue("vendor_id","0x1AF4");
		generator.nodesRefresh(parameterization);
		assertLines("\n"+topLevel,"VendorId = 16'h1AF4");

		parameterization.setValue("devicefamily","Cyclone");
		parameterization.setValue("bar_0_mem_range","4 KBytes");
		generator.prepare();
		assertLines("\n"+topLevel,"intended_device_family = \"Cyclone\"","BAR0AndMask = 32'hFFFFF000");
	}


	@Test
	public void rejectedValuesLeaveConstantsUnset() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		// The autoflushing stream captures the error lines. The finally block puts the real
		// System.err back even if generate throws.
		System.setErr(new PrintStream(errors,true));
		String text;
		try {
			text = generate("clock_domain",4,"rx_clk_frequency",198,"tx_clk_frequency",48,
					"posted_buffer_size",7,"nonposted_buffer_size",9,"response_buffer_size",3,"TxRDavToSopDelay",16);
		} finally {
			System.setErr(err);
		}
		for (String constant : new String[] {"CLKDMN","HT_RX_CLK_PERIOD","HT_TX_CLK_PERIOD",
				"RxPBufNum","RxNpBufNum","RxRBufNum","TxRDavToSopDelay"})
			assertFalse(constant,text.contains("\n"+constant+" ="));
		// With clock_domain rejected, the port stays unconnected, and the stub prints that as
		// null.
		assertLines(text,"RefClk -> null");
		assertLines("\n"+errors,"ERROR TLG: clock_domain can't be 4","ERROR TLG: rx_clk_frequency can't be 198",
				"ERROR TLG: tx_clk_frequency can't be 48","ERROR TLG: posted_buffer_size can't be 7",
				"ERROR TLG: nonposted_buffer_size can't be 9","ERROR TLG: response_buffer_size can't be 3",
				"ERROR TLG: TxRDavToSopDelay can't be 16");
	}


	@Test
	public void clockPeriodThresholds() throws Exception {
		generate();
		// Each row holds the receive frequency, its period, the transmit frequency and its period.
		// The bands end inclusively at 200, 300 and 400 on the receive side and at 50, 75 and 100
		// on the transmit side, so 200 still gives 5000 and 201 gives 3333.
		int[][] rxAndTx = {{199,5000,49,5000},{200,5000,50,5000},{201,3333,51,3333},{300,3333,75,3333},
				{301,2500,76,2500},{400,2500,100,2500},{401,2000,101,2000}};
		for (int[] row : rxAndTx) {
			change("rx_clk_frequency",row[0],3);
			change("tx_clk_frequency",row[2],3);
			assertLines("\n"+topLevel,"HT_RX_CLK_PERIOD = "+row[1],"HT_TX_CLK_PERIOD = "+row[3]);
		}
	}

}
