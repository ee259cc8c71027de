package com.jalnofen.app;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int border_default = 0x7f040002;
        public static int dark_background = 0x7f040005;
        public static int dark_surface = 0x7f040006;
        public static int dark_surface_variant = 0x7f040007;
        public static int neon_cyan = 0x7f040008;
        public static int neon_green = 0x7f040009;
        public static int neon_magenta = 0x7f04000a;
        public static int neon_orange = 0x7f04000b;
        public static int neon_red = 0x7f04000c;
        public static int text_muted = 0x7f04000f;
        public static int text_primary = 0x7f040010;
        public static int text_secondary = 0x7f040011;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_launcher_foreground = 0x7f060007;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0a0000;
        public static int ic_launcher_round = 0x7f0a0001;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f0b0001;
        public static int bluetooth_clear = 0x7f0b0002;
        public static int bluetooth_connect = 0x7f0b0003;
        public static int bluetooth_connected = 0x7f0b0004;
        public static int bluetooth_connecting = 0x7f0b0005;
        public static int bluetooth_disconnect = 0x7f0b0006;
        public static int bluetooth_disconnected = 0x7f0b0007;
        public static int bluetooth_hex_mode = 0x7f0b0008;
        public static int bluetooth_scan = 0x7f0b0009;
        public static int bluetooth_send = 0x7f0b000a;
        public static int cancel = 0x7f0b0012;
        public static int confirm = 0x7f0b0015;
        public static int copied = 0x7f0b0016;
        public static int copy = 0x7f0b0017;
        public static int delete = 0x7f0b001a;
        public static int edit = 0x7f0b001c;
        public static int mqtt_connect = 0x7f0b0058;
        public static int mqtt_disconnect = 0x7f0b0059;
        public static int mqtt_message = 0x7f0b005a;
        public static int mqtt_publish = 0x7f0b005b;
        public static int mqtt_qos = 0x7f0b005c;
        public static int mqtt_subscribe = 0x7f0b005d;
        public static int mqtt_topic = 0x7f0b005e;
        public static int nav_bluetooth = 0x7f0b005f;
        public static int nav_datasheet = 0x7f0b0060;
        public static int nav_mqtt = 0x7f0b0061;
        public static int nav_settings = 0x7f0b0062;
        public static int nav_tools = 0x7f0b0063;
        public static int save = 0x7f0b0068;
        public static int search = 0x7f0b0069;
        public static int tools_binary = 0x7f0b0072;
        public static int tools_bitwise = 0x7f0b0073;
        public static int tools_converter = 0x7f0b0074;
        public static int tools_decimal = 0x7f0b0075;
        public static int tools_hexadecimal = 0x7f0b0076;
        public static int tools_octal = 0x7f0b0077;
        public static int tools_resistor = 0x7f0b0078;
    }

    public static final class style {
        private style() {}

        public static int Theme_JalnoFen = 0x7f0c000a;
    }
}
