/*
 * Reads and writes JSON through one Gson built on a gson-fire GsonBuilder, with its own adapters
 * for java.util.Date, java.sql.Date, OffsetDateTime, LocalDate and byte arrays. Each adapter reads
 * its format from a mutable field on every call, and the fluent setters only change those fields.
 * fromJson can read leniently and, when the target type is String and parsing fails, returns the
 * raw body instead. Every adapter writes a null value as JSON null and reads JSON null back as
 * null.
 */
package com.taldevo.signal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import org.threeten.bp.LocalDate;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Map;

/**
 * Wraps one Gson with adapters for dates, LocalDate, OffsetDateTime and byte arrays. The adapters are kept as fields
 * so the format setters change how the already-built Gson reads and writes.
 */
public class JSON {
    private ByteArrayAdapter byteArrayAdapter;
    private DateTypeAdapter dateAdapter;
    private Gson gson;
    /**
     * False by default; fromJson checks it on each call, and toJson never does.
     */
    private boolean isLenientOnJson = false;
    private LocalDateTypeAdapter localDateAdapter;
    private OffsetDateTimeTypeAdapter offsetDateTimeAdapter;
    private SqlDateTypeAdapter sqlDateAdapter;

    /**
     * Without a DateFormat, writes ISO 8601 in UTC with milliseconds (the true argument), ending
     * in Z, and reads ISO 8601 back.
     */
    public static class DateTypeAdapter extends TypeAdapter<java.util.Date> {
        private DateFormat dateFormat;

        public DateTypeAdapter() {
        }

        public DateTypeAdapter(DateFormat dateFormat) {
            this.dateFormat = dateFormat;
        }

        public void setDateFormat(DateFormat dateFormat) {
            this.dateFormat = dateFormat;
        }

        @Override
        public void write(JsonWriter out, java.util.Date date) throws IOException {
            if (date == null) {
                out.nullValue();
                return;
            }
            // Read once into a local, so the null check and the use see the same format even if
            // setDateFormat is called in between.
            DateFormat dateFormat = this.dateFormat;
            out.value(dateFormat != null ? dateFormat.format(date) : ISO8601Utils.format(date, true));
        }

        @Override
        public java.util.Date read(JsonReader in) throws IOException {
            try {
                switch (in.peek()) {
                    case NULL:
                        in.nextNull();
                        return null;
                    default:
                        // Any non-null token goes through nextString, so a JSON number is taken as
                        // its text; both parse paths report a bad string as ParseException, which
                        // is wrapped below.
                        String date = in.nextString();
                        try {
                            DateFormat dateFormat = this.dateFormat;
                            if (dateFormat == null) {
                                return ISO8601Utils.parse(date, new ParsePosition(0));
                            }
                            return dateFormat.parse(date);
                        } catch (ParseException e) {
                            throw new JsonParseException(e);
                        }
                }
            } catch (IllegalArgumentException e2) {
                // IllegalArgumentException from parsing is also reported as JsonParseException;
                // the java.sql.Date adapter below has no such catch.
                throw new JsonParseException(e2);
            }
        }
    }

    /**
     * With no format, writes java.sql.Date's toString, the yyyy-mm-dd form, and reads through
     * ISO8601Utils, which also accepts a date with no time part.
     */
    public static class SqlDateTypeAdapter extends TypeAdapter<Date> {
        private DateFormat dateFormat;

        public SqlDateTypeAdapter() {
        }

        public SqlDateTypeAdapter(DateFormat dateFormat) {
            this.dateFormat = dateFormat;
        }

        public void setDateFormat(DateFormat dateFormat) {
            this.dateFormat = dateFormat;
        }

        @Override
        public void write(JsonWriter out, Date date) throws IOException {
            if (date == null) {
                out.nullValue();
                return;
            }
            DateFormat dateFormat = this.dateFormat;
            out.value(dateFormat != null ? dateFormat.format(date) : date.toString());
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            switch (in.peek()) {
                case NULL:
                    in.nextNull();
                    return null;
                default:
                    String date = in.nextString();
                    try {
                        DateFormat dateFormat = this.dateFormat;
                        if (dateFormat == null) {
                            // Rebuilt from the parsed millisecond value, since both parsers return
                            // a java.util.Date.
                            return new Date(ISO8601Utils.parse(date, new ParsePosition(0)).getTime());
                        }
                        return new Date(dateFormat.parse(date).getTime());
                    } catch (ParseException e) {
                        throw new JsonParseException(e);
                    }
            }
        }
    }

    /**
     * Defaults to ISO_LOCAL_DATE, the yyyy-MM-dd form. Unlike the date adapters, a bad string
     * throws the formatter's own parse exception unwrapped.
     */
    public class LocalDateTypeAdapter extends TypeAdapter<LocalDate> {
        private DateTimeFormatter formatter;

        public LocalDateTypeAdapter() {
            this(DateTimeFormatter.ISO_LOCAL_DATE);
        }

        public LocalDateTypeAdapter(DateTimeFormatter formatter) {
            this.formatter = formatter;
        }

        public void setFormatter(DateTimeFormatter formatter) {
            this.formatter = formatter;
        }

        @Override
        public void write(JsonWriter out, LocalDate date) throws IOException {
            if (date == null) {
                out.nullValue();
            } else {
                out.value(this.formatter.format(date));
            }
        }

        @Override
        public LocalDate read(JsonReader in) throws IOException {
            switch (in.peek()) {
                case NULL:
                    in.nextNull();
                    return null;
                default:
                    String date = in.nextString();
                    return LocalDate.parse(date, this.formatter);
            }
        }
    }

    /**
     * Defaults to ISO_OFFSET_DATE_TIME, which needs an offset written as Z or with a colon, such
     * as +00:00.
     */
    public static class OffsetDateTimeTypeAdapter extends TypeAdapter<OffsetDateTime> {
        private DateTimeFormatter formatter;

        public OffsetDateTimeTypeAdapter() {
            this(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        }

        public OffsetDateTimeTypeAdapter(DateTimeFormatter formatter) {
            this.formatter = formatter;
        }

        public void setFormatter(DateTimeFormatter formatter) {
            this.formatter = formatter;
        }

        @Override
        public void write(JsonWriter out, OffsetDateTime date) throws IOException {
            if (date == null) {
                out.nullValue();
            } else {
                out.value(this.formatter.format(date));
            }
        }

        @Override
        public OffsetDateTime read(JsonReader in) throws IOException {
            switch (in.peek()) {
                case NULL:
                    in.nextNull();
                    return null;
                default:
                    String date = in.nextString();
                    // a "+0000" offset is rewritten to "Z" before parsing
                    if (date.endsWith("+0000")) {
                        // Cuts the five characters of +0000 and appends Z, so ...T10:15:30+0000
                        // becomes ...T10:15:30Z; other colon-less offsets such as +0100 pass
                        // through unchanged.
                        date = date.substring(0, date.length() - 5) + "Z";
                    }
                    return OffsetDateTime.parse(date, this.formatter);
            }
        }
    }

    /**
     * Carries byte arrays as Base64 text via okio, so the bytes 1, 2, 3 become AQID.
     */
    public class ByteArrayAdapter extends TypeAdapter<byte[]> {
        @Override
        public void write(JsonWriter out, byte[] value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(okio.ByteString.of(value).base64());
            }
        }

        @Override
        public byte[] read(JsonReader in) throws IOException {
            switch (in.peek()) {
                case NULL:
                    in.nextNull();
                    return null;
                default:
                    // okio's decodeBase64 returns null for text that isn't Base64, and toByteArray
                    // then throws NullPointerException.
                    return okio.ByteString.decodeBase64(in.nextString()).toByteArray();
            }
        }
    }

    /**
     * Each adapter is kept in a field and also registered with Gson, so the setters reach the very
     * instances Gson calls.
     */
    public JSON() {
        DateTypeAdapter dateTypeAdapter = new DateTypeAdapter();
        this.dateAdapter = dateTypeAdapter;
        SqlDateTypeAdapter sqlDateTypeAdapter = new SqlDateTypeAdapter();
        this.sqlDateAdapter = sqlDateTypeAdapter;
        OffsetDateTimeTypeAdapter offsetDateTimeTypeAdapter = new OffsetDateTimeTypeAdapter();
        this.offsetDateTimeAdapter = offsetDateTimeTypeAdapter;
        LocalDateTypeAdapter localDateTypeAdapter = new LocalDateTypeAdapter();
        this.localDateAdapter = localDateTypeAdapter;
        ByteArrayAdapter byteArrayAdapter = new ByteArrayAdapter();
        this.byteArrayAdapter = byteArrayAdapter;
        // java.sql.Date and java.util.Date are registered separately; registerTypeAdapter matches
        // the exact type, so each keeps its own adapter.
        this.gson = createGsonBuilder().registerTypeAdapter(java.util.Date.class, dateTypeAdapter).registerTypeAdapter(Date.class, sqlDateTypeAdapter).registerTypeAdapter(OffsetDateTime.class, offsetDateTimeTypeAdapter).registerTypeAdapter(LocalDate.class, localDateTypeAdapter).registerTypeAdapter(byte[].class, byteArrayAdapter).create();
    }

    /**
     * Static, so callers can start another Gson from the same gson-fire base; the adapters above
     * are not part of it.
     */
    public static GsonBuilder createGsonBuilder() {
        return new io.gsonfire.GsonFireBuilder().createGsonBuilder();
    }

    /**
     * A missing key and a key mapped to null both throw, naming the type in the message.
     */
    private static Class lookupModelClass(Map<String, Class> HashMapOfModels, String typeName) {
        Class modelClass = HashMapOfModels.get(typeName);
        if (modelClass != null) {
            return modelClass;
        }
        throw new IllegalArgumentException("cannot determine model class of name: <" + typeName + ">");
    }

    /**
     * readElement must be a JSON object. An absent field throws IllegalArgumentException, while a
     * field holding JSON null comes back as JsonNull, whose getAsString throws
     * UnsupportedOperationException.
     */
    private static String getDiscriminatorValue(JsonElement readElement, String discriminatorField) {
        JsonElement element = readElement.getAsJsonObject().get(discriminatorField);
        if (element != null) {
            return element.getAsString();
        }
        throw new IllegalArgumentException("missing discriminator field: <" + discriminatorField + ">");
    }

    /**
     * Lenient mode wraps the body in a JsonReader set lenient, which accepts input such as
     * unquoted names or single-quoted strings.
     */
    public <T> T fromJson(String body, Type returnType) {
        try {
            if (this.isLenientOnJson) {
                JsonReader jsonReader = new JsonReader(new StringReader(body));
                jsonReader.setLenient(true);
                return (T) this.gson.fromJson(jsonReader, returnType);
            }
            return (T) this.gson.fromJson(body, returnType);
        } catch (JsonParseException e) {
            // Only a JsonParseException with a String target falls back, returning the raw body
            // unchanged; for any other type the exception is rethrown.
            if (returnType.equals(String.class)) {
                return (T) body;
            }
            throw e;
        }
    }

    public Gson getGson() {
        return this.gson;
    }

    /**
     * Replaces the Gson behind fromJson and toJson. The format setters still change this object's
     * adapters, which the new Gson uses only if it was built with them.
     */
    public JSON setGson(Gson gson) {
        this.gson = gson;
        return this;
    }

    /**
     * A null obj gives the text null, since Gson writes JSON null.
     */
    public String toJson(Object obj) {
        return this.gson.toJson(obj);
    }

    /**
     * Takes effect on the next read or write; every setter here returns this, so calls can be
     * chained.
     */
    public JSON setOffsetDateTimeFormatter(DateTimeFormatter formatter) {
        this.offsetDateTimeAdapter.setFormatter(formatter);
        return this;
    }

    public JSON setLocalDateFormatter(DateTimeFormatter formatter) {
        this.localDateAdapter.setFormatter(formatter);
        return this;
    }

    /**
     * Affects fromJson only; toJson output is unchanged.
     */
    public JSON setLenient(boolean lenient) {
        this.isLenientOnJson = lenient;
        return this;
    }

    /**
     * Passing null returns the adapter to its ISO 8601 default, since the adapter checks for null
     * on every call.
     */
    public JSON setDateFormat(DateFormat dateFormat) {
        this.dateAdapter.setDateFormat(dateFormat);
        return this;
    }

    /**
     * Null likewise restores the defaults: toString when writing and ISO 8601 when reading.
     */
    public JSON setSqlDateFormat(DateFormat dateFormat) {
        this.sqlDateAdapter.setDateFormat(dateFormat);
        return this;
    }
}
