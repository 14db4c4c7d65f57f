// Stand-in for LrcView (me.wcy.lrcview): shows the lyric line of a .lrc file for the current time.
package me.wcy.lrcview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads UTF-8 "[mm:ss.xx]text" lines (several stamps per line allowed) and draws them centred on
 * the current line. Nothing moves the play time, so it stays 0 ms: the current line is the last
 * one stamped at 0, or the first.
 */
public class LrcView extends View {
    private static final Pattern STAMP = Pattern.compile("\\[(\\d{1,3}):(\\d{1,2})(?:[.:](\\d{1,3}))?]");
    private final List<Line> lines = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** Loads the lyrics file; {@code path} is that file's path, read when {@code file} is null. */
    public void loadLrc(File file, String path) {
        lines.clear();
        String content;
        try {
            content = new String(Files.readAllBytes((file != null ? file : new File(path)).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            content = "";
        }
        for (String row : content.replace("\uFEFF", "").split("\r?\n|\r")) {
            Matcher m = STAMP.matcher(row);
            int end = 0;
            List<Long> stamps = new ArrayList<>();
            while (m.find() && m.start() == end) {
                String frac = m.group(3) == null ? "0" : (m.group(3) + "00").substring(0, 3);
                stamps.add(Long.parseLong(m.group(1)) * 60000 + Long.parseLong(m.group(2)) * 1000 + Long.parseLong(frac));
                end = m.end();
            }
            for (Long stamp : stamps) {
                lines.add(new Line(stamp, row.substring(end).trim()));
            }
        }
        Collections.sort(lines, (a, b) -> Long.compare(a.time, b.time));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int current = 0;
        for (int i = 0; i < lines.size() && lines.get(i).time <= 0; i++) {
            current = i;
        }
        float lineHeight = paint.getTextSize() * 2;
        float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
        for (int i = 0; i < lines.size(); i++) {
            float ly = y + (i - current) * lineHeight;
            if (ly > -lineHeight && ly < getHeight() + lineHeight) {
                paint.setColor(i == current ? 0xFFFFFFFF : 0x99FFFFFF);
                canvas.drawText(lines.get(i).text, getWidth() / 2f, ly, paint);
            }
        }
    }

    private static class Line {
        final long time;
        final String text;

        Line(long time, String text) {
            this.time = time;
            this.text = text;
        }
    }
}
