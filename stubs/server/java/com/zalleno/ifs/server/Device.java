// Part of the server stand-in (see StubServer): the farm controllers: their list, commands and sensor charts.
package com.zalleno.ifs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.TimeZone;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * /wap/v1/Device/...: the users' farm controllers (seed/devices.json) in the state their commands leave them,
 * and their sensors' readings (seed/readings.json).
 */
public class Device implements StubServer.Area {
	/** The controllers as they stand; emptied (after a test), they start again from the seed. */
	public static final List<JsonObject> DEVICES = new ArrayList<JsonObject>();

	@Override
	public Object handle(StubServer.Call call) throws Exception {
		switch (call.action) {
		case "myList":
			return mine(call.param("userPhone"));
		case "cmd":
			return command(call.param("userPhone"), call.param("deviceInstNo"), call.param("cmd"));
		case "myChart":
			return chart(call.param("deviceInstNo"), call.param("deviceTypeCode"), call.param("beginTime"), call.param("endTime"));
		default:
			throw new ClassNotFoundException(call.action);
		}
	}

	private static List<JsonObject> mine(String userPhone) {
		List<JsonObject> mine = new ArrayList<JsonObject>();
		synchronized (DEVICES) {
			for (JsonObject device : devices()) {
				if (device.get("userPhone").getAsString().equals(userPhone)) {
					mine.add(device.deepCopy());
				}
			}
		}
		return mine;
	}

	private static List<JsonObject> devices() {
		if (DEVICES.isEmpty()) {
			DEVICES.addAll(StubServer.records("devices"));
		}
		return DEVICES;
	}

	/**
	 * Applies the frame 170,170,170,len,opcode,data...,checksum: len counts the fields after it, the checksum is
	 * the sum of opcode and data. "1" done, "0" when the device cannot carry it out (the opcode or the unit unknown);
	 * refused when the checksum is wrong or the device unknown or not the user's.
	 */
	private static String command(String userPhone, String deviceInstNo, String cmd) throws StubServer.Refused {
		String[] fields = cmd.split(",");
		int end = 3 + Integer.parseInt(fields[3]);
		int[] data = new int[end - 5];
		int opcode = Integer.parseInt(fields[4]), sum = opcode;
		for (int i = 0; i < data.length; i++) {
			sum += data[i] = Integer.parseInt(fields[5 + i]);
		}
		synchronized (DEVICES) {
			JsonObject device = null;
			for (JsonObject d : devices()) {
				if (d.get("deviceInstNo").getAsString().equals(deviceInstNo)) {
					device = d;
				}
			}
			if (sum != Integer.parseInt(fields[end]) || device == null || !device.get("userPhone").getAsString().equals(userPhone)) {
				throw new StubServer.Refused("0");
			}
			try {
				switch (opcode) {
				case 98: // remote control off/on
					device.addProperty("rc", data[0]);
					break;
				case 1: case 2: case 3: case 84: // unit number data[0] off/on: fans, wet curtains, lights, temperature sensors
					unit(device, opcode == 84 ? "ts" : new String[] { null, "fan", "cool", "light" }[opcode], data[0])
							.addProperty("deviceState", String.valueOf(data[1]));
					break;
				case 82: // 0 high, 1 low temperature alarm
					device.addProperty(data[0] == 0 ? "highTemp" : "lowTemp", data[1]);
					break;
				case 85: // sensor correction in tenths, 128 and up for negative ones
					unit(device, "ts", data[0]).addProperty("correct", (data[1] < 128 ? data[1] : 128 - data[1]) / 10.0);
					break;
				case 80: // yy, M, d, H, m, 0
					device.addProperty("controllerTime", String.format("20%02d-%02d-%02d %02d:%02d", data[0], data[1], data[2], data[3], data[4]));
					break;
				case 97: // alarm number slot, then its 11 digits
					StringBuilder phone = new StringBuilder();
					for (int i = 1; i < data.length; i++) {
						phone.append(data[i]);
					}
					device.getAsJsonArray("alarmPhones").set(data[0], new JsonPrimitive(phone.toString()));
					break;
				case 81: // day age, high and low byte
					device.addProperty("dayAge", data[0] * 256 + data[1]);
					break;
				default:
					return "0";
				}
			} catch (NoSuchElementException noSuchUnit) {
				return "0";
			}
		}
		return "1";
	}

	/** The n-th (from 1) unit of that type. */
	private static JsonObject unit(JsonObject device, String type, int n) {
		for (JsonElement e : device.getAsJsonArray("subDtoList")) {
			if (e.getAsJsonObject().get("deviceProductType").getAsString().equals(type) && --n == 0) {
				return e.getAsJsonObject();
			}
		}
		throw new NoSuchElementException(type + " " + n);
	}

	/** The series of that device's sensors of that type, each with its readings between begin and end: [[ms, value], ...]. */
	private static List<JsonObject> chart(String deviceInstNo, String type, String begin, String end) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		List<JsonObject> series = new ArrayList<JsonObject>();
		for (JsonElement e : StubServer.seed("readings").getAsJsonArray()) {
			JsonObject sensor = e.getAsJsonObject();
			if (!sensor.get("deviceInstNo").getAsString().equals(deviceInstNo) || !sensor.get("deviceTypeCode").getAsString().equals(type)) {
				continue;
			}
			JsonArray points = new JsonArray();
			for (JsonElement p : sensor.getAsJsonArray("data")) {
				String time = p.getAsJsonArray().get(0).getAsString();
				if (time.compareTo(begin) >= 0 && time.compareTo(end) <= 0) {
					JsonArray point = new JsonArray();
					point.add(format.parse(time).getTime());
					point.add(p.getAsJsonArray().get(1));
					points.add(point);
				}
			}
			if (points.size() > 0) {
				JsonObject one = new JsonObject();
				one.add("name", sensor.get("name"));
				one.add("data", points);
				series.add(one);
			}
		}
		return series;
	}
}
