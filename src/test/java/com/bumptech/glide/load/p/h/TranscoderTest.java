/*
 * Runs the bitmap and GIF transcoders and the transcoder registry under Robolectric. A bitmap is
 * compressed to bytes and decoded back, wrapped in a drawable that shares its pixels, and a GIF
 * drawable gives back the exact bytes its decoder was built on. The registry is queried by source
 * and target class. Every resource is obtained over the one shared pool, so the recycle assertions
 * look directly at the Bitmap objects each test created.
 */
package com.bumptech.glide.load.p.h;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.UnitTransformation;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawableResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TranscoderTest {
    /**
     * Shared by every BitmapResource the tests obtain; the isRecycled assertions depend on a
     * release into this adapter recycling the bitmap.
     */
    private final BitmapPoolAdapter pool = new BitmapPoolAdapter();
    private final Options options = new Options();

    /**
     * Width 3 and height 2 differ on purpose, so a round trip that swapped the axes would fail the
     * 3 and 2 assertions below.
     */
    private Bitmap bitmap() {
        return Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void bitmapToBytesAndBack() {
        Bitmap source = bitmap();
        // PNG at quality 100; get() hands back the encoded bytes, which are then decoded with the
        // platform decoder to check the size survived.
        byte[] png = new BitmapBytesTranscoder(Bitmap.CompressFormat.PNG, 100).transcode(BitmapResource.obtain(source, pool), options).get();
        assertTrue(source.isRecycled()); // the source resource went back to the pool
        Bitmap back = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(3, back.getWidth());
        assertEquals(2, back.getHeight());
        // The no-argument constructor's default format must still produce bytes that decode to the
        // original width of 3.
        byte[] jpeg = new BitmapBytesTranscoder().transcode(BitmapResource.obtain(bitmap(), pool), options).get();
        assertEquals(3, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
    }

    @Test
    public void bitmapToDrawable() {
        Bitmap source = bitmap();
        Resource<BitmapDrawable> drawable = new BitmapDrawableTranscoder(RuntimeEnvironment.getApplication().getResources(), pool)
                .transcode(BitmapResource.obtain(source, pool), options);
        // The drawable wraps the very same Bitmap instance rather than a copy.
        assertSame(source, drawable.get().getBitmap());
        // Recycling the drawable resource recycles the wrapped bitmap too, because the transcoder
        // was given the same pool.
        drawable.recycle();
        assertTrue(source.isRecycled());
    }

    @Test
    public void gifBufferToBytes() {
        // The check below is a byte-for-byte comparison, so these bytes only have to be accepted
        // by the decoder's constructor.
        byte[] data = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0};
        StandardGifDecoder decoder = new StandardGifDecoder(new GifBitmapProvider(pool), new GifHeader(), ByteBuffer.wrap(data));
        // Frame size 1 by 1 with a matching 1 by 1 first frame, so the drawable is consistent with
        // the tiny buffer.
        GifDrawable gif = new GifDrawable(RuntimeEnvironment.getApplication(), decoder,
                UnitTransformation.<Bitmap>get(), 1, 1, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        assertArrayEquals(data, new GifDrawableBytesTranscoder().transcode(new GifDrawableResource(gif), options).get());
    }

    @Test
    public void registryLookups() {
        TranscoderRegistry registry = new TranscoderRegistry();
        BitmapBytesTranscoder bytes = new BitmapBytesTranscoder();
        BitmapDrawableTranscoder drawable = new BitmapDrawableTranscoder(RuntimeEnvironment.getApplication().getResources(), pool);
        registry.register(Bitmap.class, byte[].class, bytes);
        registry.register(Bitmap.class, BitmapDrawable.class, drawable);
        // a target the source already is: the identity transcoder, which hands the resource back
        ResourceTranscoder<Bitmap, Object> identity = registry.get(Bitmap.class, Object.class);
        assertSame(UnitTranscoder.get(), identity);
        Resource<Bitmap> resource = BitmapResource.obtain(bitmap(), pool);
        // The identity transcoder returns the same Resource object, not a wrapper around it.
        assertSame(resource, UnitTranscoder.<Bitmap>get().transcode(resource, options));
        assertSame(bytes, registry.get(Bitmap.class, byte[].class));
        // Asking for Drawable finds the transcoder registered for BitmapDrawable, so a lookup
        // accepts a registered target that is assignable to the requested class.
        assertSame(drawable, registry.get(Bitmap.class, Drawable.class));
        // getTranscodeClasses reports the requested target class itself as a one-element list, not
        // the registered subclass.
        assertEquals(Collections.singletonList(Object.class), registry.getTranscodeClasses(Bitmap.class, Object.class));
        assertEquals(Collections.singletonList(Drawable.class), registry.getTranscodeClasses(Bitmap.class, Drawable.class));
        // An unregistered source gives an empty list here, whereas get for the same pair throws
        // IllegalArgumentException, as checked next.
        assertTrue(registry.getTranscodeClasses(String.class, byte[].class).isEmpty());
        try {
            registry.get(String.class, byte[].class);
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("No transcoder"));
        }
    }
}
