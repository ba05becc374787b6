package com.example.baoch.iflyvoice;

import com.uzmap.pkg.uzcore.uzmodule.UZModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 路径工具：语音引擎只读普通文件，所以 widget 资源在 assets 中时先复制到应用文件目录
 */
public class ModuleUtil {

    private static final String ASSET_PREFIX = "file:///android_asset/";

    /**
     * The module's real path of a widget path; an asset is copied to the same path under the app's
     * files, and that file's path is returned.
     */
    public static String getReadPath(UZModule module, String path) {
        String realPath = module.makeRealPath(path);
        // A path outside the asset prefix is already a plain file and is returned as is.
        if (!realPath.startsWith(ASSET_PREFIX)) {
            return realPath;
        }
        String assetPath = realPath.substring(ASSET_PREFIX.length());
        File file = new File(module.getContext().getFilesDir(), assetPath);
        // The asset path may contain folders, and they must exist before the output file is
        // opened.
        file.getParentFile().mkdirs();
        // The copy runs on every call and overwrites any earlier copy.
        try (InputStream in = module.getContext().getAssets().open(assetPath);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // A failed copy is only logged. The path is returned even if the file is missing or
            // partial.
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }
}
