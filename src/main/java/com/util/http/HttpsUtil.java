/*
 * Fetches a URL over HTTPS with Apache Commons HttpClient 3, optionally presenting a client
 * certificate and checking the server against a chosen trust store. The constructor turns JKS
 * files into key and trust managers, then registers a socket factory for the https scheme whose
 * SSLContext is built from those managers when the first socket opens. getInputStream runs a GET
 * and returns the body only on status 200, and getResponseString drains and decodes that stream.
 * The registration is process-wide, so the most recently constructed instance sets the managers
 * and default port for every https request made through this HttpClient library.
 */
package com.util.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

public class HttpsUtil implements IHttp{
	private String url;
	private int port;
	private String encoding;
	/**
	 * Null when no keystore is given or it cannot be used; SSLContext.init then falls back to its
	 * default key source.
	 */
	private KeyManager[] keyManagers;
	private TrustManager[] trustManagers;
	
	public HttpsUtil(String url,int port,String encoding,
			File keystoreFile,String keystorePassword,
			File truststoreFile,String truststorePassword){
		this.url=url;
		this.port=port;
		this.encoding=encoding;
		// The keystore password also unlocks its private keys, so every key entry must share the
		// store's password.
		this.keyManagers=getKeyManagers(keystoreFile, keystorePassword);
		this.trustManagers=getTrustManagers(truststoreFile, truststorePassword);
		// The factory reads keyManagers and trustManagers only when the first socket opens, but
		// port is read during registration, so it must already be set.
		this.initHttps();
	}
	
	private KeyStore getKeyStore(File file,String password){
		FileInputStream fis = null;
		KeyStore ks=null;
		if(file==null){
			return null;
		}
		try {
			fis=new FileInputStream(file);
			KeyStore store=KeyStore.getInstance("jks");
			store.load(fis, password==null?null:password.toCharArray());
			ks=store;
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			if(fis!=null){
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// This is null when the file is not given, is missing or cannot be loaded as JKS (a wrong
		// password too), and callers take null to mean no store.
		return ks;
	}
	
	/**
	 * Wraps the keystore in the platform's default key manager algorithm; any failure gives null.
	 */
	private KeyManager[] getKeyManagers(File file,String password){
		KeyStore ks=this.getKeyStore(file, password);
		if(ks==null){
			return null;
		}
		KeyManagerFactory kmf=null;
		try {
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(ks,password==null?null:password.toCharArray());
			kmf=factory;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (UnrecoverableKeyException e) {
			e.printStackTrace();
		}
		if(kmf!=null){
			return kmf.getKeyManagers();
		}
		return null;
	}
	
	private TrustManager[] getTrustManagers(File file,String password){
		KeyStore ks=this.getKeyStore(file, password);
		if(ks==null){
			return this.getDefaultTrustManagers();
		}
		TrustManagerFactory tmf=null;
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// Trust entries hold no private keys, so the password is only needed to load the store
			// above.
			factory.init(ks);
			tmf=factory;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		}
		if(tmf!=null){
			return tmf.getTrustManagers();
		}		
		return this.getDefaultTrustManagers();
	}
	
	// Platform trust managers backed by the JVM's default trust store
	private TrustManager[] getDefaultTrustManagers(){
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// The cast selects init(KeyStore) over the init(ManagerFactoryParameters) overload,
			// which a bare null could not choose between.
			tmf.init((KeyStore)null);
			return tmf.getTrustManagers();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private void initHttps(){
		// The anonymous factory reads the enclosing instance's manager fields, so each HttpsUtil
		// registers its own context.
		ProtocolSocketFactory socketFactory = new SecureProtocolSocketFactory() {
			
			private SSLContext sslcontext;
			
			public SSLContext getSSLContext()throws Exception{
				// The context is built once, on the first socket, from the key and trust manager
				// fields, and is then reused for later sockets.
				if(sslcontext==null){
					SSLContext sc = SSLContext.getInstance("SSL");
					sc.init(keyManagers, trustManagers, null);
					sslcontext=sc;
				}
				return sslcontext;
			}
			
			public Socket createSocket(String host, int port,
					InetAddress clientHost, int clientPort,
					HttpConnectionParams params) throws IOException,
					UnknownHostException, ConnectTimeoutException {
				if (params == null) {
		            throw new IllegalArgumentException("Parameters is null");
		        }
		        // HttpClient treats a connection timeout of 0 as no limit, so that case connects
		        // inside the socket factory in one step.
		        int timeout = params.getConnectionTimeout();
		        Socket socket=null;
		        if (timeout == 0) {
		        	try {
		        		socket=this.getSSLContext().getSocketFactory().createSocket(host, port, clientHost, clientPort);
					} catch (IOException e) {
						// Connection errors propagate unchanged so HttpClient sees them; other
						// exceptions come from building the SSLContext and are only printed.
						throw e;
					} catch (Exception e) {
						e.printStackTrace();
					}
		        } else {
		        	try {
		        		socket=this.getSSLContext().getSocketFactory().createSocket();
					} catch (Exception e) {
						e.printStackTrace();
					}
		            SocketAddress localaddr = new InetSocketAddress(clientHost, clientPort);
		            SocketAddress remoteaddr = new InetSocketAddress(host, port);
		            // A null clientHost binds the wildcard address, and a clientPort of 0 lets the
		            // system pick a free port.
		            socket.bind(localaddr);
		            socket.connect(remoteaddr, timeout);
		        }
		        return socket;
			}

			@Override
			public Socket createSocket(String host, int port,
					InetAddress clientHost, int clientPort) throws IOException,
					UnknownHostException {
				try {
					// The overloads without params delegate straight to the context's factory; any
					// failure is printed and yields null.
					return this.getSSLContext().getSocketFactory().createSocket(host,port,clientHost,clientPort);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			public Socket createSocket(String host, int port)
					throws IOException, UnknownHostException {
				try {
					return this.getSSLContext().getSocketFactory().createSocket(host,port);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			public Socket createSocket(Socket socket, String host, int port,
					boolean autoClose) throws IOException, UnknownHostException {
				try {
					// Layers TLS over an already connected socket, as HttpClient does for a tunnel
					// through a proxy; autoClose closes that socket along with this one.
					return this.getSSLContext().getSocketFactory().createSocket(socket,host,port,autoClose);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
		};
		// this.port becomes the default port for https URLs that name none.
		Protocol https = new Protocol("https", socketFactory, this.port);
		// Replaces the https entry in HttpClient's static protocol registry, affecting every
		// client in the JVM, not just this object's requests.
		Protocol.registerProtocol("https", https);
	}
	
	public InputStream getInputStream(){
		HttpClient client=new HttpClient();
		GetMethod get = new GetMethod(this.url);
		try {
			client.executeMethod(get);
			// Any status other than 200, and any transport failure, gives null instead of an
			// exception.
			if(get.getStatusCode()==HttpStatus.SC_OK){
				// The stream reads from the still open connection, so the caller must read it
				// fully and close it.
				return get.getResponseBodyAsStream();
			}
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Reads the whole body into memory in 4 KB chunks; the result is null when getInputStream
	 * gives null or reading fails.
	 */
	public String getResponseString(){
		String response = null;
		InputStream is=null;
		ByteArrayOutputStream baos=null;
		try {
			if((is=this.getInputStream())!=null){
				baos=new ByteArrayOutputStream();
				byte[] buffer=new byte[4*1024];
				int len=-1;
				while((len=is.read(buffer))!=-1){
					baos.write(buffer, 0, len);
				}
				// A null encoding decodes with the platform default charset; an unknown name
				// throws UnsupportedEncodingException, an IOException, so the result is null.
				if(this.encoding==null){
					response = baos.toString();
				}else{
					response = baos.toString(this.encoding);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			try {
				if(is!=null){
					is.close();
					is=null;
				}
				if(baos!=null){
					baos.close();
					baos=null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return response;
	}
}
