// Stand-in for Processing's Android core (a framework and renderer that no registry here serves):
// a plain Activity that runs the sketch's setup() and draw() on the main thread and draws onto an
// android.graphics.Canvas over a frame bitmap. It holds only the members AccMeter calls.
package processing.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Pattern;

public class PApplet extends Activity implements PConstants {
  public int displayWidth, displayHeight;
  public int mouseX, mouseY;
  /**
   * frameRate(fps) writes the target here, and the loop waits 1000 / frameRate ms between frames
   * (20 gives 50 ms); in Processing this field holds the measured rate.
   */
  public float frameRate = 60;

  private final long start = SystemClock.uptimeMillis();
  private final Handler handler = new Handler(Looper.getMainLooper());
  private Bitmap frame;
  private Canvas canvas;
  private View view;
  private int frameCount;

  private final Paint fillPaint = new Paint();
  private final Paint strokePaint = new Paint();
  /**
   * Both flags start true, but the paints keep Android's defaults, a black fill and a hairline
   * stroke, where Processing starts with a white fill and a black stroke of weight 1.
   */
  private boolean fill = true, stroke = true;
  /**
   * Text starts top-aligned here; Processing's default vertical alignment is BASELINE.
   */
  private int textAlignY = TOP;
  private Paint imagePaint;

  private final Path shape = new Path();
  private final float[] shapeXY = new float[8], shapeUV = new float[8];
  private int vertexCount;
  private PImage texture;

  private final Runnable loop = new Runnable() {
    public void run() {
      if (isFinishing()) return;
      canvas.setMatrix(null);
      if (frameCount++ == 0) setup(); else draw();
      view.invalidate();
      handler.postDelayed(this, (long) (1000 / frameRate));
    }
  };

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    displayWidth = metrics.widthPixels;
    displayHeight = metrics.heightPixels;
    frame = Bitmap.createBitmap(sketchWidth(), sketchHeight(), Bitmap.Config.ARGB_8888);
    canvas = new Canvas(frame);
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setStrokeCap(Paint.Cap.ROUND);
    view = new View(this) {
      protected void onDraw(Canvas screen) {
        screen.drawBitmap(frame, 0, 0, null);
      }

      public boolean onTouchEvent(MotionEvent event) {
        surfaceTouchEvent(event);
        return true;
      }
    };
    setContentView(view);
    handler.post(loop);
  }

  public void setup() {
  }

  public void draw() {
  }

  public int sketchWidth() {
    return displayWidth;
  }

  public int sketchHeight() {
    return displayHeight;
  }

  public boolean surfaceTouchEvent(MotionEvent event) {
    mouseX = (int) event.getX();
    mouseY = (int) event.getY();
    // Only DOWN and UP reach callbacks; a MOVE just updates mouseX and mouseY, where Processing
    // also calls mouseDragged() and keeps a mousePressed field.
    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) mousePressed();
    if (event.getActionMasked() == MotionEvent.ACTION_UP) mouseReleased();
    return true;
  }

  public void mousePressed() {
  }

  public void mouseReleased() {
  }

  public void onBackPressed() {
    exit();
  }

  public void exit() {
    finish();
  }

  public void orientation(int which) {
    setRequestedOrientation(which == LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }

  public void frameRate(float fps) {
    frameRate = fps;
  }

  public int millis() {
    return (int) (SystemClock.uptimeMillis() - start);
  }

  public void link(String url, String target) {
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
  }

  // Files

  public String sketchPath(String name) {
    return new File(getFilesDir(), name).getPath();
  }

  public String[] loadStrings(String name) {
    try {
      return Files.readAllLines(new File(sketchPath(name)).toPath()).toArray(new String[0]);
    } catch (IOException e) {
      System.err.println("Could not read " + name + ": " + e);
      return null;
    }
  }

  public void saveStrings(String name, String[] lines) {
    try {
      Files.write(new File(sketchPath(name)).toPath(), Arrays.asList(lines));
    } catch (IOException e) {
      System.err.println("Could not save " + name + ": " + e);
    }
  }

  public PImage loadImage(String name) {
    try (InputStream in = getAssets().open(name)) {
      return new PImage(BitmapFactory.decodeStream(in));
    } catch (IOException e) {
      System.err.println("Could not load " + name + ": " + e);
      return null;
    }
  }

  /**
   * Only asset files are read here; Processing's createFont also accepts the names of installed
   * fonts.
   */
  public PFont createFont(String name, float size) {
    return new PFont(Typeface.createFromAsset(getAssets(), name), size);
  }

  // Numbers and text

  public static String nf(float num, int left, int right) {
    return format("", "0".repeat(left), num, right);
  }

  public static String nfp(float num, int left, int right) {
    return format("+", "0".repeat(left), num, right);
  }

  public static String nfc(float num, int right) {
    return format("", "#,##0", num, right);
  }

  private static String format(String plus, String whole, float num, int right) {
    DecimalFormat format = new DecimalFormat(whole + (right > 0 ? "." + "0".repeat(right) : ""),
        DecimalFormatSymbols.getInstance(Locale.US));
    format.setPositivePrefix(plus);
    return format.format(num);
  }

  public static float map(float value, float start1, float stop1, float start2, float stop2) {
    return start2 + (stop2 - start2) * ((value - start1) / (stop1 - start1));
  }

  /**
   * Text that is not an integer throws NumberFormatException here, where Processing's parseInt
   * returns 0.
   */
  public static int parseInt(String what) {
    return Integer.parseInt(what.trim());
  }

  public static int parseInt(float what) {
    return (int) what;
  }

  /**
   * Text that is not a number throws here, where Processing's parseFloat returns NaN.
   */
  public static float parseFloat(String what) {
    return Float.parseFloat(what.trim());
  }

  public static String str(int x) {
    return String.valueOf(x);
  }

  public static String str(float x) {
    return String.valueOf(x);
  }

  public static String[] split(String what, char delim) {
    return what.split(Pattern.quote(String.valueOf(delim)), -1);
  }

  public static float asin(float value) {
    return (float) Math.asin(value);
  }

  public static float cos(float angle) {
    return (float) Math.cos(angle);
  }

  public static float sqrt(float value) {
    return (float) Math.sqrt(value);
  }

  public static void println(Object what) {
    System.out.println(what);
  }

  // Colours: an int 0..255 with no alpha is a gray level, any other int an ARGB colour.

  public final int color(int gray) {
    return (gray & 0xff000000) == 0 && gray <= 255 ? Color.rgb(gray, gray, gray) : gray;
  }

  public final int color(float r, float g, float b) {
    return color(r, g, b, 255);
  }

  private static int color(float r, float g, float b, float a) {
    return Color.argb((int) a, (int) r, (int) g, (int) b);
  }

  public void background(int gray) {
    canvas.drawColor(color(gray));
  }

  public void fill(int rgb) {
    fill = true;
    fillPaint.setColor(color(rgb));
  }

  public void fill(float r, float g, float b) {
    fill(color(r, g, b));
  }

  public void fill(float r, float g, float b, float a) {
    fill(color(r, g, b, a));
  }

  public void noFill() {
    fill = false;
  }

  public void stroke(int rgb) {
    stroke = true;
    strokePaint.setColor(color(rgb));
  }

  public void stroke(float r, float g, float b) {
    stroke(color(r, g, b));
  }

  public void noStroke() {
    stroke = false;
  }

  public void strokeWeight(float weight) {
    strokePaint.setStrokeWidth(weight);
  }

  /**
   * Antialiasing stays off until smooth() gets a positive level, whereas Processing draws smoothed
   * by default.
   */
  public void smooth(int level) {
    fillPaint.setAntiAlias(level > 0);
    strokePaint.setAntiAlias(level > 0);
  }

  // Shapes

  public void line(float x1, float y1, float x2, float y2) {
    if (stroke) canvas.drawLine(x1, y1, x2, y2, strokePaint);
  }

  public void rect(float x, float y, float w, float h) {
    rect(x, y, w, h, 0);
  }

  public void rect(float x, float y, float w, float h, float r) {
    RectF box = new RectF(x, y, x + w, y + h);
    if (fill) canvas.drawRoundRect(box, r, r, fillPaint);
    if (stroke) canvas.drawRoundRect(box, r, r, strokePaint);
  }

  /** Only CENTER is drawn: ellipse(x, y, w, h) is centred on x, y. */
  public void ellipseMode(int mode) {
  }

  public void ellipse(float x, float y, float w, float h) {
    RectF box = new RectF(x - w / 2, y - h / 2, x + w / 2, y + h / 2);
    if (fill) canvas.drawOval(box, fillPaint);
    if (stroke) canvas.drawOval(box, strokePaint);
  }

  public void beginShape() {
    shape.reset();
    vertexCount = 0;
    texture = null;
  }

  public void texture(PImage image) {
    texture = image;
  }

  public void vertex(float x, float y, float u, float v) {
    if (vertexCount == 0) shape.moveTo(x, y); else shape.lineTo(x, y);
    if (vertexCount < 4) {
      shapeXY[2 * vertexCount] = x;
      shapeXY[2 * vertexCount + 1] = y;
      shapeUV[2 * vertexCount] = u;
      shapeUV[2 * vertexCount + 1] = v;
    }
    vertexCount++;
  }

  /** Fills the shape, with its texture mapped through the first four vertices' u, v when it has one. */
  public void endShape() {
    Paint paint = fillPaint;
    if (texture != null) {
      Matrix uvToXY = new Matrix();
      uvToXY.setPolyToPoly(shapeUV, 0, shapeXY, 0, Math.min(vertexCount, 4));
      Shader shader = new BitmapShader(texture.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
      shader.setLocalMatrix(uvToXY);
      paint = new Paint();
      paint.setShader(shader);
    }
    if (vertexCount > 0 && (fill || texture != null)) canvas.drawPath(shape, paint);
  }

  // Images

  public void image(PImage image, float x, float y) {
    canvas.drawBitmap(image.bitmap, x, y, imagePaint);
  }

  public void tint(float r, float g, float b, float a) {
    imagePaint = new Paint();
    imagePaint.setColorFilter(new LightingColorFilter(color(r, g, b), 0));
    imagePaint.setAlpha((int) a);
  }

  public void noTint() {
    imagePaint = null;
  }

  // Transformations

  public void pushMatrix() {
    canvas.save();
  }

  public void popMatrix() {
    canvas.restore();
  }

  public void translate(float x, float y) {
    canvas.translate(x, y);
  }

  public void scale(float x, float y) {
    canvas.scale(x, y);
  }

  // Text: drawn in the fill colour, one line under another at \n.

  public void textFont(PFont font) {
    textFont(font, font.size);
  }

  public void textFont(PFont font, float size) {
    fillPaint.setTypeface(font.typeface);
    textSize(size);
  }

  public void textSize(float size) {
    fillPaint.setTextSize(size);
  }

  /**
   * Any horizontal mode other than CENTER draws left-aligned, so RIGHT is lost; Processing
   * supports it.
   */
  public void textAlign(int alignX, int alignY) {
    fillPaint.setTextAlign(alignX == CENTER ? Paint.Align.CENTER : Paint.Align.LEFT);
    textAlignY = alignY;
  }

  public void text(String text, float x, float y) {
    String[] lines = text.split("\n");
    Paint.FontMetrics metrics = fillPaint.getFontMetrics();
    float leading = (metrics.descent - metrics.ascent) * 1.275f;
    if (textAlignY == TOP) y -= metrics.ascent;
    if (textAlignY == CENTER) y -= (metrics.ascent + metrics.descent) / 2;
    if (textAlignY == BOTTOM) y -= metrics.descent + (lines.length - 1) * leading;
    for (String line : lines) {
      canvas.drawText(line, x, y, fillPaint);
      y += leading;
    }
  }
}
