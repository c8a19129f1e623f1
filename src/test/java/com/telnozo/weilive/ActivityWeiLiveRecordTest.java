package com.telnozo.weilive;

import static com.telnozo.weilive.LiveTestHelp.idleUntil;
import static com.telnozo.weilive.LiveTestHelp.loginDemo;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.telnozo.cms.media.MediaUtil;
import com.telnozo.cms.media.WeLiveBean;
import com.telnozo.sdk.param.Parameter;
import com.telnozo.sdk.soap.SoapClient;
import com.telnozo.stubserver.StubServer;
import com.telnozo.xinyu.R;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.dortatra.sz.encoder.upload.RealVideoUpload;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ActivityWeiLiveRecordTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	private static ActivityController<ActivityWeiLiveRecord> record(WeLiveBean bean) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityWeiLiveRecord.class)
				.putExtra("bitratemode", 1).putExtra("weilivebean", bean);
		return Robolectric.buildActivity(ActivityWeiLiveRecord.class, intent).setup();
	}

	private static Activity open(WeLiveBean bean) {
		return record(bean).get();
	}

	/** The channel and the live, made as FragmentStartLive makes them before opening the recorder. */
	private static WeLiveBean newLive() {
		SoapClient.WlResponse created = SoapClient.wlCreate("demouser", "tid001", "录制测试", "sampleowner", Parameter.getUriMediaWidthVer());
		assertEquals(200, created.statusCode);
		WeLiveBean bean = new WeLiveBean();
		bean.title = "录制测试";
		bean.type = 0;
		bean.uid = "demouser";
		bean.tid = "tid001";
		bean.wlid = created.bean.cid;
		bean.cdsid = created.bean.cds_id;
		bean.cdsip = created.bean.cds_ip;
		bean.cdsport = created.bean.cds_port;
		MediaUtil.StartLiveBean live = MediaUtil.publishTrailer("", "1", bean.wlid, bean.tid, bean.cdsid, bean.uid,
				bean.getPlayUrl(), bean.title, "", 0, "美食", 2, 0, "");
		assertTrue(live.success);
		bean._id = live._id;
		bean.chatid = live.chatroomid;
		return bean;
	}

	@Test
	public void recordingStartsAndASecondTapOnStopEndsAndDestroysTheLive() throws Exception {
		loginDemo();
		WeLiveBean bean = newLive();
		final Activity activity = open(bean);
		final TextView time = (TextView) activity.findViewById(R.id.time_text);
		String before = time.getText().toString();

		activity.findViewById(R.id.start_over).performClick();
		assertTrue(idleUntil(() -> !time.getText().toString().equals(before)));

		assertNotNull(MediaUtil.getWlDetail(bean._id, "13800000000"));
		assertEquals(200, SoapClient.wlStart("demouser", "tid001", bean.wlid, bean.cdsid, "").statusCode);
		activity.findViewById(R.id.start_over).performClick();
		assertEquals("再按一次结束直播", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.start_over).performClick();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(idleUntil(() -> MediaUtil.getWlDetail(bean._id, "13800000000") == null));
		assertTrue(idleUntil(() -> SoapClient.wlStart("demouser", "tid001", bean.wlid, bean.cdsid, "").statusCode == 404));
	}

	@Test
	public void aFrameLargerThanOneBufferSlotIsUploadedWhole() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			RealVideoUpload upload = new RealVideoUpload("http://127.0.0.1:" + server.getLocalPort() + "/live",
					RuntimeEnvironment.getApplication(), "wl", null);
			Socket received = server.accept();
			received.setSoTimeout(5000);
			byte[] frame = new byte[60 * 1024];
			Arrays.fill(frame, (byte) 7);
			upload.sendData(frame, 0, frame.length);
			// the next frame closes the slot, which makes it sendable
			upload.sendData(new byte[1024], 0, 1024);

			DataInputStream in = new DataInputStream(received.getInputStream());
			String header = "";
			while (!header.endsWith("\r\n\r\n")) {
				header += (char) in.readByte();
			}
			byte[] body = new byte[frame.length];
			in.readFully(body);
			upload.close();
			assertTrue(header.startsWith("PUT /live HTTP/1.1"));
			assertArrayEquals(frame, body);
		}
	}

	/** Records on a camera that gives NV21 frames, into an encoder that takes colorFormat, and returns what the encoder got for one frame. */
	private static byte[] encoderInputFor(int colorFormat, byte[] frame) throws Exception {
		final List<byte[]> queued = new ArrayList<>();
		ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(frame.length, 1024, (in, out) -> {
			byte[] input = new byte[in.remaining()];
			in.get(input);
			queued.add(input);
		}));
		ShadowMediaCodecList.reset();
		ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true)
				.setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
						.setMediaFormat(MediaFormat.createVideoFormat("video/avc", 640, 480))
						.setColorFormats(new int[] {colorFormat}).build())
				.build());
		ActivityController<ActivityWeiLiveRecord> recorder = record(newLive());
		Activity activity = recorder.get();
		activity.findViewById(R.id.start_over).performClick();
		SurfaceView surface = (SurfaceView) activity.findViewById(R.id.surfaceview);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "mMediaVideo"), "mCamera");
		shadowOf(camera).invokePreviewCallback(frame.clone());
		assertTrue(idleUntil(() -> !queued.isEmpty()));
		recorder.pause().stop();
		return queued.get(0);
	}

	@Test
	public void theEncoderGetsTheCameraFrameInItsOwnChromaOrder() throws Exception {
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		loginDemo();
		// a 640x480 NV21 frame: luma, then each chroma pair as V (1) and U (2)
		int wh = 640 * 480;
		byte[] frame = new byte[wh * 3 / 2];
		for (int i = wh; i < frame.length; i += 2) {
			frame[i] = 1;
			frame[i + 1] = 2;
		}

		byte[] semiPlanar = encoderInputFor(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar, frame);
		assertArrayEquals(new byte[] {2, 1}, Arrays.copyOfRange(semiPlanar, wh, wh + 2));
		assertArrayEquals(new byte[] {2, 1}, Arrays.copyOfRange(semiPlanar, frame.length - 2, frame.length));

		byte[] planar = encoderInputFor(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar, frame);
		assertArrayEquals(new byte[] {2, 2, 1, 1}, new byte[] {planar[wh], planar[wh * 5 / 4 - 1], planar[wh * 5 / 4], planar[frame.length - 1]});
	}

	@Test
	public void withoutALiveTheRecorderCloses() throws Exception {
		loginDemo();
		assertTrue(open(null).isFinishing());
		assertEquals("创建直播失败", ShadowToast.getTextOfLatestToast());
	}
}
