package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in server part: the upload endpoint of the mobilex.uniform ServerAPI, POST /rest/upload as
 * multipart/form-data. Each file part is kept and served under /files/uploads/; the text parts are
 * handed back. Reply: {"status": "200", "success": true, "message", "result": text}, where result is
 * the JSON text {"code": "200", "msg", "data": {"files": [{field, name, size, url}], "params": {...}}}
 * ("400" and no files when the request holds no file).
 */
final class RestUpload {
    private final FileServer files;
    private final String base;

    RestUpload(FileServer files, String base) {
        this.files = files;
        this.base = base;
    }

    void handle(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            Http.text(ex, 405, "method not allowed");
            return;
        }
        Http.Form form = Http.form(ex);
        List<Object> stored = new ArrayList<>();
        for (Http.Part part : form.files) {
            String path = files.store(part);
            stored.add(Backend.map("field", part.field, "name", part.fileName, "size", (long) part.bytes.length,
                    "url", base + FileServer.PREFIX.substring(1) + path));
        }
        boolean any = !stored.isEmpty();
        String result = Json.write(Backend.map("code", any ? "200" : "400", "msg", any ? "上传成功" : "没有上传的文件",
                "data", Backend.map("files", stored, "params", form.fields)));
        Http.json(ex, Backend.map("status", any ? "200" : "400", "success", any, "message", any ? "上传成功" : "没有上传的文件",
                "result", result));
    }
}
