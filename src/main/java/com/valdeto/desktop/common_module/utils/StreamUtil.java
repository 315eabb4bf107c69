package com.valdeto.desktop.common_module.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 流读写工具；传入的输入流用完即关闭
 */
public class StreamUtil {

    /**
     * 读出全部内容（UTF-8）
     */
    public static String readToString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(inputStream, out);
        return out.toString(StandardCharsets.UTF_8.name());
    }

    /**
     * 写入文件，已有内容被覆盖
     */
    public static void writeToFile(InputStream inputStream, File file) throws IOException {
        try (InputStream in = inputStream; OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
        }
    }

    private static void copy(InputStream inputStream, OutputStream out) throws IOException {
        try (InputStream in = inputStream) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }
}
