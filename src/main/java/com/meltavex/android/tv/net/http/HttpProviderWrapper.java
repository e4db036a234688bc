/*
 * A singleton network provider that sorts requests by type into five queues, each drained by its
 * own worker threads: one for text, four for images, and one each for uploads, enquiries and
 * voice. addRequest starts missing workers lazily and wakes one waiting on the target queue. A
 * worker builds a GET or POST from the request type, runs it with Apache HttpClient, wraps or
 * parses the body into JSON and passes it to the request's response callback. A failed attempt is
 * retried once before the type-specific error object is delivered. stop() winds down the text,
 * image, upload and enquiry workers, while cancel() only empties the image queue.
 */
package com.meltavex.android.tv.net.http;

import android.util.Log;

import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.commonutils.json.JsonParser;
import com.meltavex.android.tv.commonutils.json.JsonValue;
import com.meltavex.android.tv.net.INetProvider;
import com.meltavex.android.tv.net.INetRequest;
import com.meltavex.android.tv.net.INetResponse;
import com.meltavex.android.tv.newdao.PictureDao;
import com.meltavex.android.tv.newpool.NewImagePool;
import com.meltavex.android.tv.utils.Methods;
import com.meltavex.android.tv.utils.Variables;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;

public class HttpProviderWrapper implements INetProvider {
	/**
	 * Created eagerly. The private constructor leaves getInstance as the way to reach it.
	 */
	private static INetProvider instance = new HttpProviderWrapper();
	private static Object lock = new Object();

	/**
	 * Each queue is filled by addRequest and emptied by the worker threads bound to it. All access
	 * is synchronized on the Vector itself, which is also the monitor the workers wait on.
	 */
	private Vector<INetRequest> reqTxtVec = new Vector<INetRequest>();
	private Vector<INetRequest> reqImgVec = new Vector<INetRequest>();
	private Vector<INetRequest> reqPostImgVec = new Vector<INetRequest>();
	private Vector<INetRequest> reqEnquireVec = new Vector<INetRequest>();
	private Vector<INetRequest> reqVoiceVec = new Vector<INetRequest>();

	/**
	 * These stay null until checkThreads creates them. stop nulls some of them again, so a later
	 * addRequest starts fresh workers for those queues.
	 */
	private HttpThread[] txtThreads = null;
	private HttpThread[] imgThreads = null;
	private HttpThread postImgThreads = null;
	private HttpThread enquireThreads = null;
	private HttpThread getVoiceThread = null;

	private HttpProviderWrapper() {
		// Sets the JVM-wide keep-alive system property once, when the singleton is built.
		System.setProperty("http.keepAlive", "true");
	}

	public static INetProvider getInstance() {
		return instance;
	}

	/**
	 * One worker loop bound to one queue. While running is true it keeps serving. If burnning is
	 * set while running is false, it drains the rest of the queue and then exits.
	 */
	static class HttpThread extends Thread {
		private Vector<INetRequest> reqVec = null;
		/**
		 * The error object delivered after a failed retry. It is replaced before each attempt by
		 * one matching the request type, so the error reported is the one for the current request.
		 */
		private JsonObject error = new JsonObject();

		protected boolean running = true;
		protected boolean burnning = false;

		public HttpThread(Vector<INetRequest> reqVec) {
			this.reqVec = reqVec;
			setPriority(NORM_PRIORITY);

			error.put("error_code", -99L);
			error.put("error_msg", "连接服务器错误，请稍后再试！");
		}

		@Override
		public void run() {
			INetRequest currentRequest = null;
			// True while the previous attempt on currentRequest failed. In that state the queue is
			// not touched and the same request is sent again.
			boolean reconnect = false;

			HttpRequestBase httpRequest;
			HttpResponse httpResponse;
			// Replaced on every attempt by a client built from the tuned params. The client still
			// held when the loop ends is shut down at the bottom.
			HttpClient httpClient = new DefaultHttpClient();

			while (running || burnning) {
				if (!reconnect) {
					synchronized (reqVec) {
						// Takes the head of the queue, where addRequest puts urgent requests.
						if (reqVec.size() > 0) {
							currentRequest = reqVec.firstElement();
							reqVec.removeElementAt(0);
						} else {
							// 如果当前要求停止且队列中已经没有任务就退出线程
							if (burnning) {
								// The queue is empty and a drain was requested, so the drain is
								// done: the flag is cleared and the thread exits here.
								burnning = false;
								return;
							}
							try {
								// Sleeps until addRequest or stop notifies this queue. continue
								// then re-checks the loop condition before the queue is read
								// again.
								reqVec.wait();
								continue;
							} catch (InterruptedException e) {
							}
						}
					}
				}

				if (currentRequest != null) {
					String url_str = currentRequest.getUrl();
					// The callback may be null, and every delivery below checks for that first.
					final INetResponse response = currentRequest.getResponse();

					try {
						try {
							// Types 1 and 3 (images), 4 (pages) and 9 (voice) use GET, each with
							// its own error code. Every other type is a POST whose body is the
							// request's serialized bytes.
							if (1 == currentRequest
									.getType()
									|| 3 == currentRequest
											.getType()) {
								Log.d("devlog", "in thread!");
								httpRequest = new HttpGet(url_str);
								httpRequest.addHeader("Referer",
										"http://www.social.example/");
								httpRequest.addHeader("Accept", "*/*");
								JsonObject temp = new JsonObject();
								temp.put("error_code", -90L);
								temp.put("error_msg", "获取图片失败");
								error = temp;
							} else if (4 == currentRequest
									.getType()) {
								httpRequest = new HttpGet(url_str);
								httpRequest.addHeader("Accept", "*/*");
								JsonObject temp = new JsonObject();
								temp.put("error_code", -91L);
								temp.put("error_msg", "页面访问失败");
								error = temp;
							} else if (9 == currentRequest
									.getType()) {
								httpRequest = new HttpGet(url_str);
								httpRequest.addHeader("Accept", "*/*");
								JsonObject temp = new JsonObject();
								temp.put("error_code", -9000L);
								temp.put("error_msg",
										"cannot get voice jordan.lee");
								error = temp;
							} else {
								httpRequest = new HttpPost(url_str);
								JsonObject temp = new JsonObject();
								temp.put("error_code", -99L);
								temp.put("error_msg", "无法连接网络，请检查您的网络设置...");
								error = temp;
								// Types 2 and 8 send multipart bodies. Other POSTs are
								// form-encoded.
								if (2 == currentRequest
										.getType()
										|| 8 == currentRequest
												.getType()) {
									httpRequest
											.addHeader("Content-Type",
													"multipart/form-data; charset=UTF-8; boundary=FlPm4LpSXsE");
								} else {
									httpRequest
											.addHeader("Content-Type",
													"application/x-www-form-urlencoded; charset=UTF-8");
								}
								httpRequest.addHeader("Connection", "keep-alive");
								httpRequest.addHeader("Accept", "*/*");
								// 处理post数据。
								byte[] requestBytes = currentRequest.serialize();
								HttpEntity entity = new ByteArrayEntity(
										requestBytes);
								((HttpPost) httpRequest).setEntity(entity);
							}

							// Types 2 and 8 get 90-second socket and connect timeouts with a
							// 32768-byte buffer. All other types get 45 seconds and 8192 bytes.
							BasicHttpParams hp = (BasicHttpParams) httpClient
									.getParams();

							if (2 == currentRequest
									.getType()) {
								hp.setIntParameter("http.socket.timeout", 90000);
								hp.setIntParameter("http.connection.timeout",
										90000);
								hp.setIntParameter("http.socket.buffer-size",
										32768);
							} else if (8 == currentRequest
									.getType()) {
								hp.setIntParameter("http.socket.timeout", 90000);
								hp.setIntParameter("http.connection.timeout",
										90000);
								hp.setIntParameter("http.socket.buffer-size",
										32768);
							} else {
								hp.setIntParameter("http.socket.timeout", 45000);
								hp.setIntParameter("http.connection.timeout",
										45000);
								hp.setIntParameter("http.socket.buffer-size",
										8192);
							}

							// A new client is built from these params so the settings above apply
							// to this request.
							httpClient = new DefaultHttpClient(hp);
							// A proxy is set only when HttpProxy returns one, which needs a
							// non-Wi-Fi active network with a system default proxy host.
							HttpHost h = HttpProxy
									.getProxyHttpHost(Variables.context);
							if (h != null) {
								httpClient.getParams()
										.setParameter(
												ConnRoutePNames.DEFAULT_PROXY, h);
							}

							httpRequest.removeHeaders("Expect");

							httpResponse = httpClient.execute(httpRequest);
							// Only status 200 is handled as a reply. Any other status retries
							// once, and on the second failure the error object goes to the
							// callback.
							if (httpResponse.getStatusLine().getStatusCode() == 200) {
								String ct = null;
								try {
									ct = httpResponse
											.getFirstHeader("Content-Type")
											.getValue();
								} catch (Exception e) {
								}

								// A WAP content type in a 200 reply is treated as a failure. The
								// first time, the same request is retried. The second time, the
								// error is reported and the request is dropped.
								if (ct != null
										&& (ct.startsWith("text/vnd.wap.wml") || ct
												.startsWith("application/vnd.wap.wmlc"))) {
									if (!reconnect) {
										reconnect = true;
										continue;
									}
									if (response != null) {
										response.response(currentRequest,
												error);
									}
									reconnect = false;
									continue;
								}

								InputStream is = httpResponse.getEntity()
										.getContent();

								// The body is gunzipped only when the request asks for it, then
								// read fully into memory.
								if (currentRequest.useGzip()) {
									is = new GZIPInputStream(is);
								}
								byte[] buf = Methods.toByteArray(is);
								JsonValue resp = null;
								// Type 4 yields the page text under HTML_DATA, types 1 and 3 the
								// raw bytes under IMG_DATA, and type 9 the bytes under VOICE_DATA
								// plus the url. Every other type goes through deserialize.
								if (4 == currentRequest
										.getType()) {
									//去掉网页上的/r
									String html = new String(buf, "UTF-8").replace("\\r", "");
									JsonObject jo = new JsonObject();
									jo.put(INetResponse.HTML_DATA, html);
									resp = jo;
								 } else if (1 == currentRequest
										.getType()
										|| 3 == currentRequest
												.getType()) {
									JsonObject jo = new JsonObject();
									jo.put(INetResponse.IMG_DATA, buf);

									resp = jo;
									// Only type 1 images are also saved through PictureDao. The
									// url is added to NewImagePool's list only when that save
									// reports success.
									if (1 == currentRequest
											.getType()) {
										Log.d("devlog", "save check!");
										Log.d("imgsave", "urlStr   " + url_str);
										Log.d("devlog", " buf  " + buf);
										PictureDao pcd = new PictureDao();
										if (pcd.saveImageByUrl(buf, url_str)) {
											Log.d("imgsave", "save Database");
											NewImagePool
													.addImageCacheInList(url_str);
										}

									}
								} else if (9 == currentRequest
										.getType()) {
									JsonObject jo = new JsonObject();
									jo.put(INetResponse.VOICE_DATA, buf);
									jo.put("url", currentRequest.getUrl());

									resp = jo;
								} else {
									resp = deserialize(buf, currentRequest);
								}

								// While running, every result is delivered. Once stop has cleared
								// running, results for type 0 requests are dropped and results for
								// other types still go out.
								if (response != null) {
									if (running) {
										response.response(currentRequest, resp);
									} else {
										if (currentRequest.getType() != 0) {
											response.response(currentRequest,
													resp);
										}
									}
								}

								// Clearing the flag makes the next pass take a new request from
								// the queue.
								reconnect = false;
							} else {
								if (!reconnect) {
									reconnect = true;
									continue;
								}
								if (response != null) {
									response.response(currentRequest, error);
								}
								reconnect = false;
							}
						} catch (UnknownHostException e) {
							// An unknown host is reported at once with its own code, without the
							// retry that other failures get.
							JsonObject ret = new JsonObject();
							ret.put("error_code", -97L);
							ret.put("error_msg", "无法连接网络，请检查您网络设置...");
							if (response != null) {
								response.response(currentRequest, ret);
							}
							reconnect = false;
						} catch (Exception e) {
							e.printStackTrace();
							// On the first exception the flag is set so the same request is sent
							// again. On the second, the error is delivered unless the request's
							// priority is 0, and the loop moves on to the next request.
							if (reconnect) {
								if (response != null
										&& currentRequest.getPriority() != 0) {
									response.response(currentRequest, error);
								}
								reconnect = false;
								continue;
							} else {
								reconnect = true;
							}
						}
					} catch (Throwable t) {
						throw t;
					}
				}
			}
			// Releases the connections of the client in use when the loop condition turns false.
			if (httpClient != null) {
				try {
					httpClient.getConnectionManager().shutdown();
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public void addRequest(INetRequest req, int priority) {
		synchronized (this) {
			checkThreads();
			if (1 == req.getType()
					|| 3 == req.getType()) {
				synchronized (reqImgVec) {
					switch (priority) {
					case 0:
						reqImgVec.addElement(req);
						reqImgVec.notify();
						break;
					case 1:
						reqImgVec.insertElementAt(req, 0);
						reqImgVec.notify();
						break;
					}
				}
			} else if (2 == req.getType()
					|| 5 == req.getType()) {
				synchronized (reqPostImgVec) {
					reqPostImgVec.addElement(req);
					reqPostImgVec.notify();
				}
			} else if (6 == req.getType()) {
				synchronized (reqEnquireVec) {
					reqEnquireVec.addElement(req);
					reqEnquireVec.notify();
				}
			} else if (9 == req.getType()) {
				synchronized (reqVoiceVec) {
					reqVoiceVec.addElement(req);
					reqVoiceVec.notify();
				}
			} else {
				synchronized (reqTxtVec) {
					switch (priority) {
					case 0:
						reqTxtVec.addElement(req);
						reqTxtVec.notify();
						break;
					case 1:
						reqTxtVec.insertElementAt(req, 0);
						reqTxtVec.notify();
						break;
					}
				}
			}
		}
	}

	@Override
	public void addRequest(INetRequest req) {
		synchronized (this) {
			checkThreads();
		}

		if (1 == req.getType()
				|| 3 == req.getType()) {
			Log.d("devlog", "in request ");
			synchronized (reqImgVec) {
				reqImgVec.addElement(req);
				reqImgVec.notify();
			}
		} else if (2 == req.getType()
				|| 5 == req.getType()) {
			synchronized (reqPostImgVec) {
				reqPostImgVec.addElement(req);
				reqPostImgVec.notify();
			}
		} else if (6 == req.getType()) {
			synchronized (reqEnquireVec) {
				reqEnquireVec.addElement(req);
				reqEnquireVec.notify();
			}
		} else if (9 == req.getType()) {
			synchronized (reqVoiceVec) {
				reqVoiceVec.addElement(req);
				reqVoiceVec.notify();
			}
		} else {
			synchronized (reqTxtVec) {
				reqTxtVec.insertElementAt(req, 0);
				reqTxtVec.notify();
			}
		}
	}

	/**
	 * Starts any missing worker group: one voice, one text, four image, one upload and one enquiry
	 * thread. Both addRequest overloads call it while holding this object's lock, so two calls
	 * cannot start duplicate groups.
	 */
	private void checkThreads() {
		if (getVoiceThread == null) {
			getVoiceThread = new HttpThread(reqVoiceVec);
			getVoiceThread.start();
		}
		if (txtThreads == null) {
			txtThreads = new HttpThread[1];

			for (int i = 0; i < txtThreads.length; i++) {
				txtThreads[i] = new HttpThread(reqTxtVec);
				txtThreads[i].start();
			}
		}
		if (imgThreads == null) {
			imgThreads = new HttpThread[4];

			for (int i = 0; i < imgThreads.length; i++) {
				imgThreads[i] = new HttpThread(reqImgVec);
				// MAX_PRIORITY is 10, so 10 / 2 gives 5, the same value as NORM_PRIORITY.
				imgThreads[i].setPriority(Thread.MAX_PRIORITY / 2);
				imgThreads[i].start();
			}
		}
		if (postImgThreads == null) {
			postImgThreads = new HttpThread(reqPostImgVec);

			postImgThreads.start();
		}
		if (enquireThreads == null) {
			enquireThreads = new HttpThread(reqEnquireVec);
			enquireThreads.start();
		}
	}

	@Override
	public void cancel() {
		synchronized (reqImgVec) {
			reqImgVec.clear();
		}
	}

	@Override
	public void stop() {
		synchronized (this) {
			if (txtThreads != null) {
				synchronized (reqTxtVec) {
					for (int i = 0; i < txtThreads.length; i++) {
						if (txtThreads[i] != null) {
							txtThreads[i].running = false;
						}
					}
					reqTxtVec.clear();
					reqTxtVec.notifyAll();
					txtThreads = null;
				}
			}
			if (imgThreads != null) {
				synchronized (reqImgVec) {
					for (int i = 0; i < imgThreads.length; i++) {
						if (imgThreads[i] != null) {
							imgThreads[i].running = false;
							imgThreads[i].burnning = false;
						}
					}
					reqImgVec.clear();
					reqImgVec.notifyAll();
					imgThreads = null;
				}
			}
			if (postImgThreads != null) {
				synchronized (postImgThreads.reqVec) {
					// for stopping thread
					postImgThreads.running = false;
					// burnning keeps this worker looping after running turns false until its queue
					// is empty, and it then exits at the empty-queue check.
					postImgThreads.burnning = true;
					postImgThreads.reqVec.notify();
				}
				postImgThreads = null;
			}
			if (enquireThreads != null) {
				synchronized (enquireThreads.reqVec) {
					// for stopping thread
					enquireThreads.running = false;
					enquireThreads.burnning = false;

					enquireThreads.reqVec.notify();
				}
				enquireThreads = null;
			}
		}
	}

	/**
	 * Returns null for null input. For types 6 and 7 it wraps the whole text under "message"
	 * without parsing, and other types go to JsonParser. UTF-8 is a charset every Java platform
	 * must support, so the catch branch is not expected to run.
	 */
	private static JsonValue deserialize(byte[] data, INetRequest currentRequest) {
		JsonValue json = null;
		if (data == null) {
			json = null;
		} else {
			try {

				String str = new String(data,"UTF-8");
				str = str.replace("\\r", "");
				if (6 == currentRequest.getType()
						|| 7 == currentRequest
								.getType()) {
					JsonObject jobj = new JsonObject();
					jobj.put("message", str);
					json = jobj;
				} else {
					json = JsonParser.parse(str);
				}
			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
				json = null;
			}
		}

		return json;
	}
}
