/*
 * Starts one FTP server on a free loopback port for the whole class, with one user whose home is a
 * temporary folder, and builds a small local tree to transfer. Each test logs in through FtpUtil,
 * works on its own top-level remote directory so the tests don't collide, and then checks the
 * bytes straight on the server's disk under home.
 */
package com.util.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs FtpUtil against Apache FtpServer on loopback; FTP path "/" is the folder home.
 */
public class FtpUtilTest {
	/**
	 * A class rule gives one folder that is shared by start and every test, and it is deleted
	 * after the class finishes.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static FtpServer server;
	private static int port;
	private static File home;
	private static File tree;
	/**
	 * 70000 bytes is more than many 4096-byte read buffers, and the repeating carriage return,
	 * line feed and zero bytes would change under a text-mode transfer, so byte-for-byte equality
	 * shows a binary transfer.
	 */
	private static byte[] binary = new byte[70000];

	@BeforeClass
	public static void start() throws Exception {
		home = folder.newFolder("home");
		// Built with no properties file, so the user exists only in memory.
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName("user");
		user.setPassword("secret");
		user.setHomeDirectory(home.getAbsolutePath());
		// Without write permission, uploads, directory creation and deletes would be refused.
		user.setAuthorities(Collections.<Authority> singletonList(new WritePermission()));
		users.save(user);

		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setServerAddress("127.0.0.1");
		// Port 0 lets the system pick a free port, and the port can only be read after start has
		// bound the listener.
		listenerFactory.setPort(0);
		Listener listener = listenerFactory.createListener();
		FtpServerFactory serverFactory = new FtpServerFactory();
		serverFactory.setUserManager(users);
		serverFactory.addListener("default", listener);
		server = serverFactory.createServer();
		server.start();
		port = listener.getPort();

		for (int i = 0; i < binary.length; i++) {
			// i % 6 repeats the six characters, and each char is below 128, so the cast keeps its
			// value.
			binary[i] = (byte) "a\r\nb\r\0".charAt(i % 6);
		}
		tree = folder.newFolder("tree");
		// The text file also holds a CRLF line end, so its bytes are compared as written.
		Files.write(new File(tree, "a.txt").toPath(), "first\r\n".getBytes("UTF-8"));
		new File(tree, "sub").mkdir();
		Files.write(new File(tree, "sub/b.bin").toPath(), binary);
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	private static byte[] read(File file) throws Exception {
		return Files.readAllBytes(file.toPath());
	}

	private static byte[] read(InputStream is) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = is.read(buffer)) != -1) {
			baos.write(buffer, 0, len);
		}
		// Closing the stream ends the data transfer, which the callers rely on before they call
		// completePendingCommand.
		is.close();
		return baos.toByteArray();
	}

	private static FtpUtil login() throws Exception {
		return new FtpUtil("127.0.0.1", port, "user", "secret");
	}

	private interface Call {
		void run() throws Exception;
	}

	/**
	 * Passes only when the call throws an Exception with exactly this message. The AssertionError
	 * from fail() is not an Exception, so it escapes the catch and fails the test.
	 */
	private static void assertRefused(String message, Call call) {
		try {
			call.run();
			fail();
		} catch (Exception e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void logsInAndOut() throws Exception {
		// A wrong password doesn't throw here; the failed login shows in isLogin and in the
		// message from the next operation.
		FtpUtil bad = new FtpUtil("127.0.0.1", port, "user", "wrong");
		assertFalse(bad.isLogin());
		assertRefused("用户名或密码错误", () -> bad.upload(tree, "/in"));

		FtpUtil ftp = login();
		assertTrue(ftp.isLogin());
		ftp.logout();
	}

	@Test
	public void uploadsTreesAndFiles() throws Exception {
		FtpUtil ftp = login();
		// Uploading a directory keeps its own name, so the tree lands under up/tree.
		ftp.upload(tree, "/up");
		// A relative path resolves against the login directory, which is home, and missing
		// directories such as rel/sub are created.
		ftp.upload(new File(tree, "sub/b.bin"), "./rel/sub");
		ftp.logout();

		assertArrayEquals(read(new File(tree, "a.txt")), read(new File(home, "up/tree/a.txt")));
		assertArrayEquals(binary, read(new File(home, "up/tree/sub/b.bin")));
		assertArrayEquals(binary, read(new File(home, "rel/sub/b.bin")));
	}

	@Test
	public void downloadsFilesAndTrees() throws Exception {
		FtpUtil ftp = login();
		ftp.upload(tree, "/down");
		File one = folder.newFolder("one");
		File all = folder.newFolder("all");
		// With a file name, only that file is saved into the local folder.
		ftp.download(one.getPath(), "/down/tree/sub", "b.bin");
		// An empty name downloads the whole remote directory, which recreates tree and its
		// subdirectory under all.
		ftp.download(all.getPath(), "/down", "");
		ftp.logout();

		assertArrayEquals(binary, read(new File(one, "b.bin")));
		assertArrayEquals(read(new File(tree, "a.txt")), read(new File(all, "tree/a.txt")));
		assertArrayEquals(binary, read(new File(all, "tree/sub/b.bin")));
	}

	@Test
	public void storesAndOpensStreams() throws Exception {
		FtpUtil ftp = login();
		assertTrue(ftp.uploadFile(new ByteArrayInputStream(binary), "/stream", "data.bin"));
		assertArrayEquals(binary, read(new File(home, "stream/data.bin")));

		// The same file is opened twice, to show that the connection accepts a new transfer once
		// the pending command has completed.
		assertArrayEquals(binary, read(ftp.getDownloadFile("/stream", "data.bin")));
		assertTrue(ftp.completePendingCommand());
		assertArrayEquals(binary, read(ftp.getDownloadFile("/stream", "data.bin")));
		assertTrue(ftp.completePendingCommand());

		// Each refusal is checked by its exact message: an empty save name, an empty download
		// name, a missing directory and a missing file.
		assertRefused("请输入FTP时保存文件名称", () -> ftp.uploadFile(new ByteArrayInputStream(binary), "/stream", ""));
		assertRefused("请输入下载文件名称", () -> ftp.getDownloadFile("/stream", ""));
		assertRefused("未找到指定目录", () -> ftp.getDownloadFile("/missing", "data.bin"));
		assertRefused("未找到指定文件", () -> ftp.getDownloadFile("/stream", "other.bin"));
		ftp.logout();
	}

	@Test
	public void removesFilesAndTrees() throws Exception {
		FtpUtil ftp = login();
		ftp.upload(tree, "/rm");
		// Removing by name deletes only that file and leaves the sibling directory in place.
		ftp.remove("/rm/tree", "a.txt");
		assertFalse(new File(home, "rm/tree/a.txt").exists());
		assertTrue(new File(home, "rm/tree/sub/b.bin").exists());

		// An empty name removes the directory itself together with everything under it.
		ftp.remove("/rm", "");
		ftp.logout();
		assertFalse(new File(home, "rm").exists());
	}

	@Test
	public void keepsNamesOutsideAscii() throws Exception {
		File file = new File(folder.newFolder("cn"), "中文.txt");
		Files.write(file.toPath(), "内容".getBytes("UTF-8"));
		FtpUtil ftp = login();
		// Names are sent in the first encoding and read back in the second, and the checks below
		// look for the UTF-8 names on the server's disk.
		ftp.setEncoding("UTF-8", "ISO-8859-1");
		ftp.upload(file, "/目录");
		assertArrayEquals(read(file), read(new File(home, "目录/中文.txt")));

		File save = folder.newFolder("cnsave");
		ftp.download(save.getPath(), "/目录", "中文.txt");
		assertArrayEquals(read(file), read(new File(save, "中文.txt")));
		assertArrayEquals(read(file), read(ftp.getDownloadFile("/目录", "中文.txt")));
		assertTrue(ftp.completePendingCommand());

		// A login directory outside ASCII, as printWorkingDirectory gives it: in the server's form.
		ftp.setDefaultWorkingDirectory(new String("/目录".getBytes("UTF-8"), "ISO-8859-1"));
		// The relative path resolves against the default working directory that was set above, so
		// the file lands in 目录/子.
		ftp.upload(file, "./子");
		assertArrayEquals(read(file), read(new File(home, "目录/子/中文.txt")));

		ftp.remove("/目录", "中文.txt");
		ftp.logout();
		assertFalse(new File(home, "目录/中文.txt").exists());
	}
}
