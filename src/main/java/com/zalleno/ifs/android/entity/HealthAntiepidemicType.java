/*
 * ORMLite maps this class to table FYBJ_TYPE, with a database-generated int id and a text type
 * column.
 */
package com.zalleno.ifs.android.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "FYBJ_TYPE")
public class HealthAntiepidemicType {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String type;
}
