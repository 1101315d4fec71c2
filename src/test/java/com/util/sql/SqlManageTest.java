/*
 * Creates a table and two SQL procedures in a named in-memory HSQLDB database, then runs
 * SqlManage's query, update and procedure calls on it. A proxy around the shared connection
 * records each statement SqlManage opens, so the tests can check whether those statements are
 * closed afterwards.
 */
package com.util.sql;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs SqlManage against an in-memory HSQLDB database with procedures in its SQL.
 */
public class SqlManageTest {
	private static Connection connection;

	private static Connection connect() throws Exception {
		// Every connect within the JVM reaches the same named in-memory database, with user SA and
		// an empty password.
		return DriverManager.getConnection("jdbc:hsqldb:mem:sqlmanage", "SA", "");
	}

	@BeforeClass
	public static void create() throws Exception {
		connection = connect();
		SqlManage.executeUpdate(connection, "CREATE TABLE items (id INT, name VARCHAR(20))", null);
		// The six values bind in order to the placeholders of the three rows.
		SqlManage.executeUpdate(connection, "INSERT INTO items VALUES (?, ?), (?, ?), (?, ?)",
				new Object[] { 1, "one", 2, "two", 3, "three" });
		// Returns an open cursor as a dynamic result set, so the caller reads rows from the
		// procedure call itself.
		SqlManage.executeUpdate(connection, "CREATE PROCEDURE find_items(IN min_id INT) READS SQL DATA DYNAMIC RESULT SETS 1"
				+ " BEGIN ATOMIC DECLARE result CURSOR WITH RETURN FOR SELECT id, name FROM items WHERE id >= min_id ORDER BY id;"
				+ " OPEN result; END", null);
		// With x = 3, y = 5 and z = "x", the procedure sets y to 8 and z to "x8".
		SqlManage.executeUpdate(connection, "CREATE PROCEDURE add_to(IN x INT, INOUT y INT, INOUT z VARCHAR(20)) CONTAINS SQL"
				+ " BEGIN ATOMIC SET y = y + x; SET z = z || CAST(y AS VARCHAR(20)); END", null);
	}

	// Records each statement that SqlManage opens on the connection.
	private static Connection watch(final List<Statement> opened) {
		// Every call is forwarded to the shared connection, and any Statement it returns is
		// recorded in opened, in the order of the calls.
		return (Connection) Proxy.newProxyInstance(SqlManageTest.class.getClassLoader(), new Class<?>[] { Connection.class },
				(proxy, method, args) -> {
					Object result = method.invoke(connection, args);
					if (result instanceof Statement) {
						opened.add((Statement) result);
					}
					return result;
				});
	}

	@AfterClass
	public static void close() {
		SqlManage.closeConnection(connection);
	}

	@Test
	public void readsResultSetOfProcedure() throws Exception {
		// With a minimum id of 2, the rows are ids 2 and 3 in id order, and the result set must
		// stay open for reading.
		ResultSet rs = SqlManage.execProcedure(connection, "find_items", new Object[] { 2 });
		assertTrue(rs.next());
		assertEquals("two", rs.getString("name"));
		assertTrue(rs.next());
		assertEquals(3, rs.getInt("id"));
		assertFalse(rs.next());
	}

	@Test
	public void readsOutputsOfProcedure() throws Exception {
		Object[] outs = { 5, "x" };
		List<Statement> opened = new ArrayList<Statement>();
		assertFalse(SqlManage.execProcedure(watch(opened), "add_to", new Object[] { 3 }, outs));
		// The INOUT results are written back into the same outs array, replacing 5 and "x".
		assertArrayEquals(new Object[] { 8, "x8" }, outs);
		// The call statement is closed once its outputs have been read.
		assertTrue(opened.get(0).isClosed());
	}

	@Test
	public void runsStatementsAndCloses() throws Exception {
		List<Statement> opened = new ArrayList<Statement>();
		assertEquals(1, SqlManage.executeUpdate(watch(opened), "UPDATE items SET name = ? WHERE id = ?", new Object[] { "uno", 1 }));
		assertTrue(opened.get(0).isClosed());
		// A separate connection is used so that closing it leaves the shared connection open for
		// the other tests.
		Connection own = connect();
		ResultSet rs = SqlManage.executeQuery(own, "SELECT name FROM items WHERE id = ?", new Object[] { 1 });
		assertTrue(rs.next());
		assertEquals("uno", rs.getString(1));

		// executeQuery leaves its statement open, so it is fetched from the result set in order to
		// close it.
		PreparedStatement ps = (PreparedStatement) rs.getStatement();
		SqlManage.closeResultSet(rs);
		SqlManage.closePreparedStatement(ps);
		SqlManage.closeConnection(own);
		assertTrue(rs.isClosed());
		assertTrue(ps.isClosed());
		assertTrue(own.isClosed());
	}

	@Test
	public void refusesUnlistedParameterType() throws Exception {
		try {
			// The char literal boxes to Character, which SqlManage refuses with this message.
			SqlManage.execProcedure(connection, "find_items", new Object[] { 'c' });
			fail();
		} catch (Exception e) {
			assertEquals("Unkown parameter type", e.getMessage());
		}
	}
}
