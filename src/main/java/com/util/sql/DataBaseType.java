package com.util.sql;

/**
 * Database type names kept as plain string constants.
 */
public class DataBaseType {
	//数据库名称
	public static final String ORACLE="oracle";	//oracle 数据库
	public static final String MSSQL="mssql";  //sql server 数据库
}
