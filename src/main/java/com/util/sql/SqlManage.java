/*
 * Runs stored procedures and parameterised SQL over a caller's JDBC connection. The procedure
 * helpers build a call escape with one placeholder per argument and bind each argument by its
 * runtime type, while executeQuery and executeUpdate leave type mapping to the driver. Methods
 * returning a ResultSet leave their statement open; the others close it before returning, and the
 * close helpers print errors rather than throw them.
 */
package com.util.sql;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

public class SqlManage {
	
	/**
	 * 执行存储过程
	 * @param connection 数据库连接
	 * @param procedureName 存储过程名
	 * @param ins 存储过程入参
	 * @return 执行存储过程返回的结果集
	 */
	public static ResultSet execProcedure(Connection connection,String procedureName,Object[] ins)throws Exception{
		
		StringBuffer sb=new StringBuffer();
		
		if(ins!=null&&ins.length>0){
			// Three inputs to procedure p give "{call p(?,?,?)}"; none gives "{call p}".
			sb.append("{call "+procedureName+"(");
			for(int i=0;i<ins.length;i++){
				sb.append("?");
				if(i!=ins.length-1){
					sb.append(",");
				}
			}
			sb.append(")}");
		}else{
			sb.append("{call "+procedureName+"}");
		}
		
		// prepareCall returns a CallableStatement, held here as a PreparedStatement since only
		// inputs are bound.
		PreparedStatement ps=connection.prepareCall(sb.toString());
		try {
			if(ins!=null&&ins.length>0){
				for(int i=0;i<ins.length;i++){
					// Placeholders are 1-based. Any java.util.Date subclass binds as a Timestamp,
					// keeping the time of day, and a null or unlisted type throws.
					if(ins[i] instanceof String){
						ps.setString(i+1, (String)ins[i]);
					}else if(ins[i] instanceof Long){
						ps.setLong(i+1, (Long)ins[i]);
					}else if(ins[i] instanceof Integer){
						ps.setInt(i+1, (Integer)ins[i]);
					}else if(ins[i] instanceof Double){
						ps.setDouble(i+1, (Double)ins[i]);
					}else if(ins[i] instanceof Date){
						ps.setTimestamp(i+1, new Timestamp(((Date)ins[i]).getTime()));
					}else if(ins[i] instanceof Byte){
						ps.setByte(i+1, (Byte)ins[i]);
					}else if(ins[i] instanceof Short){
						ps.setShort(i+1, (Short)ins[i]);
					}else if(ins[i] instanceof Boolean){
						ps.setBoolean(i+1, (Boolean)ins[i]);
					}else if(ins[i] instanceof BigDecimal){
						ps.setBigDecimal(i+1, (BigDecimal)ins[i]);
					}else if(ins[i] instanceof Float){
						ps.setFloat(i+1, (Float)ins[i]);
					}else if(ins[i] instanceof Array){
						ps.setArray(i+1, (Array)ins[i]);
					}else{
						throw new Exception("Unkown parameter type");
					}
				}
			}
			// On success the statement stays open behind the ResultSet; the caller can reach it
			// through ResultSet.getStatement() to close it.
			return ps.executeQuery();
		} catch (Exception e) {
			// A failure during binding or execution closes the statement before rethrowing.
			closePreparedStatement(ps);
			throw e;
		}
	}
	
	/**
	 * 调用存储过程
	 * @param connection 数据库连接
	 * @param procedureName 存储过程名
	 * @param ins 存储过程入参列表
	 * @param outs 存储过程出参列表，执行后被替换为出参的值
	 * @return 第一个结果是否为结果集
	 */
	public static boolean execProcedure(Connection connection,String procedureName,Object[] ins,Object[] outs)throws Exception{
		
		// Inputs take the first placeholders and outputs follow: two ins and one out give "{call
		// p(?,?,?)}" with the out at index 3.
		int ilen=0;
		int olen=0;
		if(ins!=null&&ins.length>0){
			ilen=ins.length;
		}
		if(outs!=null&&outs.length>0){
			olen=outs.length;
		}
		int len=ilen+olen;
		
		StringBuffer sb=new StringBuffer();
		if(len>0){
			sb.append("{call "+procedureName+"(");
			for(int i=0;i<len;i++){
				sb.append("?");
				if(i!=len-1){
					sb.append(",");
				}
			}
			sb.append(")}");
		}else{
			sb.append("{call "+procedureName+"}");
		}
		
		CallableStatement cs=connection.prepareCall(sb.toString());
		try {
			if(ins!=null&&ins.length>0){
				for(int i=0;i<ins.length;i++){
					if(ins[i] instanceof String){
						cs.setString(i+1, (String)ins[i]);
					}else if(ins[i] instanceof Long){
						cs.setLong(i+1, (Long)ins[i]);
					}else if(ins[i] instanceof Integer){
						cs.setInt(i+1, (Integer)ins[i]);
					}else if(ins[i] instanceof Double){
						cs.setDouble(i+1, (Double)ins[i]);
					}else if(ins[i] instanceof Date){
						cs.setTimestamp(i+1, new Timestamp(((Date)ins[i]).getTime()));
					}else if(ins[i] instanceof Byte){
						cs.setByte(i+1, (Byte)ins[i]);
					}else if(ins[i] instanceof Short){
						cs.setShort(i+1, (Short)ins[i]);
					}else if(ins[i] instanceof Boolean){
						cs.setBoolean(i+1, (Boolean)ins[i]);
					}else if(ins[i] instanceof BigDecimal){
						cs.setBigDecimal(i+1, (BigDecimal)ins[i]);
					}else if(ins[i] instanceof Float){
						cs.setFloat(i+1, (Float)ins[i]);
					}else if(ins[i] instanceof Array){
						cs.setArray(i+1, (Array)ins[i]);
					}else{
						throw new Exception("Unkown parameter type");
					}
				}
			}
			if(outs!=null&&outs.length>0){
				for(int i=0;i<outs.length;i++){
					if(outs[i] instanceof String){
						// Each output is also bound with its value, making it an in-out parameter,
						// and its Java type picks the registered SQL type; Byte and Short register
						// as INTEGER.
						cs.setString(i+1+ilen, (String)outs[i]);
						cs.registerOutParameter(i+1+ilen, Types.VARCHAR);
					}else if(outs[i] instanceof Long){
						cs.setLong(i+1+ilen, (Long)outs[i]);
						cs.registerOutParameter(i+1+ilen, Types.BIGINT);
					}else if(outs[i] instanceof Integer){
						cs.setInt(i+1+ilen, (Integer)outs[i]);
						cs.registerOutParameter(i+1+ilen, Types.INTEGER);
					}else if(outs[i] instanceof Double){
						cs.setDouble(i+1+ilen, (Double)outs[i]);
						cs.registerOutParameter(i+1+ilen, Types.DOUBLE);
					}else if(outs[i] instanceof Date){
						cs.setTimestamp(i+1+ilen, new Timestamp(((Date)outs[i]).getTime()));
						cs.registerOutParameter(i+1+ilen, Types.TIMESTAMP);
					}else if(outs[i] instanceof Byte){
						cs.setByte(i+1+ilen, (Byte)outs[i]);
						cs.registerOutParameter(i+1+ilen, Types.INTEGER);
					}else if(outs[i] instanceof Short){
						cs.setShort(i+1+ilen, (Short)outs[i]);
						cs.registerOutParameter(i+1+ilen, Types.INTEGER);
					}else if(outs[i] instanceof Boolean){
						cs.setBoolean(i+1+ilen, (Boolean)outs[i]);
						cs.registerOutParameter(i+1+ilen, Types.BOOLEAN);
					}else if(outs[i] instanceof BigDecimal){
						cs.setBigDecimal(i+1+ilen, (BigDecimal)outs[i]);
						cs.registerOutParameter(i+1+ilen, Types.DECIMAL);
					}else if(outs[i] instanceof Float){
						cs.setFloat(i+1+ilen, (Float)outs[i]);
						cs.registerOutParameter(i+1+ilen, Types.FLOAT);
					}else if(outs[i] instanceof Array){
						cs.setArray(i+1+ilen, (Array)outs[i]);
						// Arrays register under the SQL type name T_PARAMS1, whatever the array's
						// own type.
						cs.registerOutParameter(i+1+ilen, Types.ARRAY, "T_PARAMS1");
					}else{
						throw new Exception("Unkown parameter registry");
					}
				}
			}
			// True when the first result is a ResultSet, false for an update count or no result.
			boolean flag=cs.execute();
			for(int i=0;i<olen;i++){
				// Outputs are read before the finally block closes the statement, and each slot of
				// outs is overwritten with the driver's Java object for that parameter.
				outs[i]=cs.getObject(i+ilen+1);
			}
			return flag;
		} finally {
			// Closing here discards any ResultSet from execute, so only the flag and outs reach
			// the caller.
			closePreparedStatement(cs);
		}
	}
	
	public static ResultSet executeQuery(Connection connection,String sql,Object[] ins)throws SQLException{
		PreparedStatement ps=connection.prepareStatement(sql);
		if(ins!=null&&ins.length>0){
			for(int i=0;i<ins.length;i++){
				// setObject lets the driver choose the SQL type for each argument.
				ps.setObject(i+1, ins[i]);
			}
		}
		// The statement is left open for the returned ResultSet.
		return ps.executeQuery();
	}
	
	public static int executeUpdate(Connection connection,String sql,Object[] ins)throws SQLException{
		PreparedStatement ps=connection.prepareStatement(sql);
		try {
			if(ins!=null&&ins.length>0){
				for(int i=0;i<ins.length;i++){
					ps.setObject(i+1, ins[i]);
				}
			}
			// Returns the affected row count; the statement is closed either way.
			return ps.executeUpdate();
		} finally {
			closePreparedStatement(ps);
		}
	}
	
	public static void closeResultSet(ResultSet rs){
		if(rs!=null){
			try {
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Also closes CallableStatements, which extend PreparedStatement; close failures are only
	 * printed.
	 */
	public static void closePreparedStatement(PreparedStatement ps){
		if(ps!=null){
			try {
				ps.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void closeConnection(Connection connection){
		try {
			// An already closed connection is skipped.
			if(connection!=null&&!connection.isClosed()){
				connection.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
