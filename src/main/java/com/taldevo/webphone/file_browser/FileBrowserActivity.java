package com.taldevo.webphone.file_browser;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.taldevo.alienware.mobileconnectng.R;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.log.Logger;

/**
 * Lists the folders and files below the root folder given in EXTRA_ROOT_DIR_PATH (the home
 * screen's "Folders" item passes the folder received files go to). A folder opens in place, a
 * file in the app the system picks for it; back goes up a folder and, at the root, closes.
 */
public class FileBrowserActivity extends AppCompatActivity implements FileBrowserView {
    public static final String EXTRA_ROOT_DIR_PATH = "file_browser.EXTRA_ROOT_DIR_PATH";
    private static final String TAG = "FileBrowserActivity";
    private static final String FILE_PROVIDER_AUTHORITY = "com.taldevo.alienware.mobileconnectng.fileprovider";

    private FileBrowserPresenter presenter;
    private ArrayAdapter<String> adapter;
    private TextView folderTitle;
    private TextView emptyText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_browser);
        folderTitle = findViewById(R.id.folderTitle);
        emptyText = findViewById(R.id.emptyText);
        ListView list = findViewById(R.id.listItems);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> presenter.openItem(position));

        String rootPath = getIntent().getStringExtra(EXTRA_ROOT_DIR_PATH);
        File root = rootPath != null ? new File(rootPath) : Environment.getExternalStorageDirectory();
        presenter = new FileBrowserPresenterImpl(root);
        presenter.attachView(this);
        presenter.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.pause();
    }

    @Override
    public void onBackPressed() {
        presenter.navigateUp();
    }

    @Override
    public void showItems(@NotNull File folder, @NotNull List<File> items) {
        folderTitle.setText(folder.getName());
        List<String> names = new ArrayList<>();
        for (File item : items) {
            names.add(item.isDirectory() ? item.getName() + File.separator : item.getName());
        }
        adapter.clear();
        adapter.addAll(names);
        emptyText.setText(R.string.file_browser_empty);
        emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showOverlay(boolean visible) {
        if (visible) {
            emptyText.setText(R.string.permission_is_required);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void openFile(@NotNull File file) {
        Uri uri = FileProvider.getUriForFile(this, FILE_PROVIDER_AUTHORITY, file);
        int dot = file.getName().lastIndexOf('.');
        String extension = dot >= 0 ? file.getName().substring(dot + 1).toLowerCase(Locale.ROOT) : "";
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, mimeType != null ? mimeType : "*/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.debug(TAG, "no app for " + mimeType);
            Toast.makeText(this, R.string.file_browser_no_app, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void close() {
        finish();
    }
}
