package com.zalleno.ifs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;

public class DeviceTest {

	@After
	public void tearDown() {
		Device.DEVICES.clear();
	}

	private static Object call(String action, String... params) throws Exception {
		StubServer.Call call = new StubServer.Call();
		call.action = action;
		for (int i = 0; i < params.length; i += 2) {
			call.params.addProperty(params[i], params[i + 1]);
		}
		return new Device().handle(call);
	}

	private static Object cmd(String deviceInstNo, String cmd) throws Exception {
		return call("cmd", "userPhone", "13800138000", "deviceInstNo", deviceInstNo, "cmd", cmd);
	}

	@SuppressWarnings("unchecked")
	private static JsonObject myFirstDevice() throws Exception {
		return ((List<JsonObject>) call("myList", "userPhone", "13800138000")).get(0);
	}

	@Test
	public void refusesBadChecksumUnknownOrOthersDeviceAndUnknownOpcode() throws Exception {
		String[][] refused = { { "ZL-1001", "170,170,170,3,98,1,98" }, { "ZL-9999", "170,170,170,3,98,1,99" },
				{ "ZL-2001", "170,170,170,3,98,1,99" }, { "ZL-1001", "170,170,170,3,99,1,100" } };
		for (String[] c : refused) {
			try {
				cmd(c[0], c[1]);
				fail(c[0] + " " + c[1]);
			} catch (StubServer.Refused e) {
				assertEquals("0", e.getMessage());
			}
		}
		assertEquals(0, myFirstDevice().get("rc").getAsInt());
	}

	@Test
	public void eachOpcodeChangesWhatTheNextListShows() throws Exception {
		String[] frames = { "170,170,170,3,98,1,99", "170,170,170,4,1,2,1,4", "170,170,170,4,2,1,1,4", "170,170,170,4,3,1,0,4",
				"170,170,170,4,84,2,0,86", "170,170,170,4,82,1,8,91", "170,170,170,4,85,2,138,225",
				"170,170,170,8,80,16,6,1,8,5,0,116", "170,170,170,14,97,1,1,3,9,1,2,3,4,5,6,7,8,147", "170,170,170,4,81,1,44,126" };
		for (String frame : frames) {
			assertEquals(frame, "1", cmd("ZL-1001", frame));
		}
		JsonObject device = myFirstDevice();
		JsonArray units = device.getAsJsonArray("subDtoList");
		StringBuilder states = new StringBuilder();
		for (int i = 0; i < units.size(); i++) {
			states.append(units.get(i).getAsJsonObject().get("deviceState").getAsString());
		}
		assertEquals("111012101", states.toString());
		assertEquals(-1.0, units.get(7).getAsJsonObject().get("correct").getAsDouble(), 0);
		assertEquals(1, device.get("rc").getAsInt());
		assertEquals(35, device.get("highTemp").getAsInt());
		assertEquals(8, device.get("lowTemp").getAsInt());
		assertEquals("2016-06-01 08:05", device.get("controllerTime").getAsString());
		assertEquals("13912345678", device.getAsJsonArray("alarmPhones").get(1).getAsString());
		assertEquals(300, device.get("dayAge").getAsInt());
	}
}
