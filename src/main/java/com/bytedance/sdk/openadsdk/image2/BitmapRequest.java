/*
 * Downloads an image and turns the response bytes into the bytes that are cached and handed to the
 * listener. parseNetworkResponse runs all decoding behind one static lock and turns an
 * out-of-memory error into a failure. decodeResponse passes GIF data through untouched; other
 * images are decoded, downsampled and scaled to a size from computeTargetSize and
 * computeSampleSize, then re-encoded, saved in ImageCache and posted as partial data. cancel
 * clears the listener under cancelLock, and deliverResponse reads it under the same lock, so a
 * response arriving after cancel is dropped.
 */
package com.bytedance.sdk.openadsdk.image2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bytedance.sdk.exception.ServerException;
import com.bytedance.sdk.net.util.CacheHeaders;
import com.bytedance.sdk.volley.NetResponse;
import com.bytedance.sdk.volley.RequestInfo;
import com.bytedance.sdk.volley.Response2;
import com.bytedance.sdk.volley.RetryPolicy;
import com.bytedance.sdk.openadsdk.utils.BitmapUtils;
import com.bytedance.sdk.openadsdk.utils.Logger;

public class BitmapRequest extends RequestInfo<byte[]> {
	/**
	 * Not final because cancel sets it to null; each callback path checks for null before use.
	 */
	private BitmapListener listener;
	private final int requestHeight;
	private final int requestWidth;
	private final Bitmap.Config config;
	private final Object cancelLock = new Object();

	/**
	 * Static, so decoding is serialized across every BitmapRequest, not just within one request.
	 */
	private static final Object decodeLock = new Object();
	private final ImageView.ScaleType scaleType;

	@Override
	protected Response2<byte[]> parseNetworkResponse(final NetResponse response) {
		// Only one image decodes at a time in the process; an OutOfMemoryError during decode
		// becomes a failed response instead of propagating.
		synchronized (decodeLock) {
			try {
				return decodeResponse(response);
			} catch (OutOfMemoryError error) {
				Logger.e(decode(0, 10, 683), decode(10, 35, 6437), error);
				return Response2.failure(new ServerException(error));
			}
		}
	}

	private Response2<byte[]> decodeResponse(final NetResponse response) {
		final byte[] data = response.data;

		// The key depends only on the URL (see ImageCache.getCacheKey), so the result for any
		// requested size is stored under the same key.
		String cacheKey = ImageCache.getInstance().getCacheKey(this.getUrl(),this.requestWidth, this.requestHeight, scaleType);

		// A GIF signature in the first three bytes selects the pass-through path; data shorter
		// than three bytes goes to the bitmap decoder.
		boolean isGif = data.length >= 3 && data[0]==71 && data[1]==73 && data[2]==70;
		// GIF bytes are cached and returned exactly as downloaded, with no decode; if saving or
		// posting throws, control falls through to the bitmap path below.
		if(isGif) {
			try {
				ImageCache.getInstance().save(cacheKey, data);
				if (listener != null) {
					handler.post(new Runnable() {
						public void run() {
							// Rechecked inside the runnable because cancel may clear the listener
							// after the post.
							if(listener != null) {
								listener.onPartialData(getUrl(), data);
							}
						}
					});
				}

				return Response2.success(data, CacheHeaders.buildCacheEntry(response));
			} catch (Exception ignored) {
				;
			}
		}

		Bitmap bitmap;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Sizing applies when either dimension is requested, and a zero side follows the image's
		// aspect ratio. This branch does not set the configured pixel format, so the decoder uses
		// its default.
		if(this.requestWidth != 0 || this.requestHeight != 0) {
			// The first pass reads only the image dimensions into options, without allocating
			// pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int outWidth = options.outWidth;
			int outHeight = options.outHeight;
			// Width and height come from the same helper with the arguments swapped; each call
			// treats its first pair as the side being computed.
			int desiredWidth = computeTargetSize(requestWidth, requestHeight, outWidth, outHeight, scaleType);
			int desiredHeight = computeTargetSize(requestHeight, requestWidth, outHeight, outWidth, scaleType);

			options.inJustDecodeBounds = false;
			// Decodes at a power-of-two reduction that stays at or above the target; the scaling
			// step below reaches the exact size.
			options.inSampleSize = computeSampleSize(outWidth, outHeight, desiredWidth, desiredHeight);

			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			// Subsampling can leave the bitmap larger than the target, so it is scaled down
			// exactly and the bigger original is recycled at once to release its pixels.
			if(bitmap != null && (bitmap.getWidth() > desiredWidth || bitmap.getHeight() > desiredHeight)) {
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap, desiredWidth, desiredHeight, true);
				bitmap.recycle();
				bitmap = scaled;
			}
		} else {
			// With no requested size, the image decodes at full size in the configured pixel
			// format.
			options.inPreferredConfig = this.config;
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		}

		if(bitmap == null) {
			// Undecodable data becomes a failure built from the raw network response.
			return Response2.failure(new ServerException(response));
		} else {
			// The value that is cached and delivered is the re-encoded bitmap, not the original
			// download bytes.
			final byte[] bitmapBytes = BitmapUtils.toByteArray(bitmap);

			ImageCache.getInstance().save(cacheKey, bitmapBytes);
			if (listener != null) {
				handler.post(new Runnable() {
					public void run() {
						if(listener != null) {
							listener.onPartialData(getUrl(), bitmapBytes);
						}
					}
				});
			}

			return Response2.success(bitmapBytes, CacheHeaders.buildCacheEntry(response));
		}
	}

	public BitmapRequest(String url, BitmapListener listener, int requestWidth, int requestHeight, ImageView.ScaleType scaleType, Bitmap.Config config) {
		super(0, url, listener);
		this.setRetryPolicy(new RetryPolicy(1000,2,2.0F));
		this.listener = listener;
		this.config = config;
		this.requestWidth = requestWidth;
		this.requestHeight = requestHeight;
		this.scaleType = scaleType;
		// Request-layer caching is off; results persist through ImageCache inside decodeResponse
		// instead.
		this.setShouldCache(false);
	}

	@Override
	public Priority getPriority() {
		return Priority.NORMAL;
	}

	/**
	 * Computes one side of the target. The first and third arguments are that side's requested and
	 * natural sizes; the others belong to the opposite side. With both requests zero, the natural
	 * size is kept. FIT_XY takes the request, or the natural size when that request is zero.
	 * Otherwise a single zero request follows the aspect ratio. Example, 200x100 requested for a
	 * 400x400 image: CENTER_CROP gives 200 and 200, covering both sides, while other scale types
	 * give 100 and 100, fitting within both.
	 */
	private static int computeTargetSize(int requestSize, int anotherRequestSize, int imageSize, int anotherImageSize, ImageView.ScaleType scaleType) {
		if(requestSize == 0 && anotherRequestSize == 0) {
			return imageSize;
		} else if(scaleType == ImageView.ScaleType.FIT_XY) {
			return requestSize == 0?imageSize:requestSize;
		} else if(requestSize == 0) {
			double ratio = (double)anotherRequestSize / (double)anotherImageSize;
			return (int)(ratio * (double)imageSize);
		} else if(anotherRequestSize == 0) {
			return requestSize;
		} else {
			double ratio = (double)anotherImageSize / (double)imageSize;
			double request = (double)requestSize;
			double anotherRequest = (double)anotherRequestSize;
			if(scaleType == ImageView.ScaleType.CENTER_CROP) {
				return request * ratio < anotherRequest?(int)(anotherRequest / ratio):requestSize;
			} else {
				return request * ratio > anotherRequest?(int)(anotherRequest / ratio):requestSize;
			}
		}
	}

	@Override
	public void cancel() {
		super.cancel();
		synchronized(this.cancelLock) {
			this.listener = null;
		}
	}

	/**
	 * The listener is read under the lock but called outside it, so a slow callback does not hold
	 * up cancel.
	 */
	@Override
	protected void deliverResponse(Response2<byte[]> response) {
		BitmapRequest.BitmapListener currentListener;
		synchronized(this.cancelLock) {
			currentListener = this.listener;
		}

		if(currentListener != null) {
			currentListener.onResponse(response);
		}

	}

	/**
	 * Returns the largest power of two not above the smaller of the two shrink ratios, with a
	 * minimum of 1. Example: 1000x800 to 300x200 gives ratios 3.33 and 4; the smaller is 3.33, so
	 * n goes from 1 to 2 and stops because 4 exceeds 3.33, giving 2.
	 */
	static int computeSampleSize(int inWidth, int inHeight, int width, int height) {
		double wRatio = (double) inWidth / (double) width;
		double hRatio = (double) inHeight / (double) height;

		double ratio = Math.min(wRatio, hRatio);
		float n = 1.0F;

		while (n * 2.0F <= ratio) {
			n *= 2.0F;
		}
		return (int) n;
	}

	/**
	 * Adds a callback that receives the processed bytes once they are ready, posted separately
	 * from the final response.
	 */
	public interface BitmapListener extends Response2.Listener<byte[]> {
		public void onPartialData(String url, byte[] data);
	}

	private static short[] encoded = {748, 706, 717, 761, 718, 730, 734, 718, 728, 735, 6502, 6468, 6480, 6466, 6477, 6481, 6405, 6506, 6506, 6504, 6405, 6467, 6474, 6487, 6405, 6471, 6492, 6481, 6464, 6405, 6476, 6472, 6468, 6466, 6464};
	/**
	 * Rebuilds a string by XOR-ing a slice of the encoded table with a mask; used here for log
	 * text.
	 */
	private static String decode(int start, int end, int mask) {
		char[] chars = new char[end - start];

		for(int index = 0; index < end - start; ++index) {
			chars[index] = (char)(encoded[start + index] ^ mask);
		}

		return new String(chars);
	}
}
