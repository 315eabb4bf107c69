// Stand-in for the app's payment side (a billing service: ProductPayUtil's BASE_URL), which can't be
// had here. The host's part points the payment host name at it as a network's HTTPS proxy: it takes
// the CONNECT for that host (serve(host)), speaks TLS with the host's identity (TlsIdentity.forHost)
// and serves the paths that ProductPayUtil calls, with the fields that its callbacks read: the token
// exchange (the center's user token for an access token), the user info check, the product info of
// ApiState's plans, the price queries and the coupon check, orders (kept in ApiState.orders) and the
// pay status, which is always unpaid: the stand-in takes no payment and grants nothing.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;

public class PayServer {
    private final ApiState state;
    private final Gson gson = new Gson();
    /** The payment side's access tokens, handed out for the center's user token: token to account. */
    private final Map<String, ApiState.Account> accessTokens = new ConcurrentHashMap<>();
    private volatile String host;
    private EventLoopGroup group;
    private Channel serverChannel;

    public PayServer(ApiState state) {
        this.state = state;
    }

    /** Listens on 127.0.0.1 at any free port; returns the port. */
    public int start() throws InterruptedException {
        group = new NioEventLoopGroup(1);
        serverChannel = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new Tunnel());
                    }
                }).bind("127.0.0.1", 0).sync().channel();
        return port();
    }

    public int port() {
        return ((InetSocketAddress) serverChannel.localAddress()).getPort();
    }

    /** Answers for the host name (the payment side's, as the app names it); makes its TLS identity. */
    public void serve(String host) {
        TlsIdentity.forHost(host);
        this.host = host;
    }

    public void stop() {
        if (serverChannel != null) serverChannel.close().syncUninterruptibly();
        if (group != null) group.shutdownGracefully();
    }

    /** Takes a proxy's CONNECT for the host served, then speaks TLS as that host and HTTP inside. */
    private class Tunnel extends ByteToMessageDecoder {
        @Override
        protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
            String head = in.toString(StandardCharsets.ISO_8859_1);
            int end = head.indexOf("\r\n\r\n");
            if (end < 0) return;
            in.skipBytes(end + 4);
            String[] line = head.substring(0, head.indexOf("\r\n")).split(" ");
            String target = line.length == 3 && "CONNECT".equals(line[0]) ? line[1].replaceFirst(":\\d+$", "") : null;
            if (target == null || !target.equals(host)) {
                ctx.writeAndFlush(Unpooled.copiedBuffer("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n",
                        StandardCharsets.US_ASCII)).addListener(ChannelFutureListener.CLOSE);
                return;
            }
            ctx.writeAndFlush(Unpooled.copiedBuffer("HTTP/1.1 200 Connection established\r\n\r\n", StandardCharsets.US_ASCII));
            ctx.pipeline().addLast(TlsIdentity.forHost(target).serverContext().newHandler(ctx.alloc()),
                    new HttpServerCodec(), new HttpObjectAggregator(1 << 16), new Api());
            ctx.pipeline().remove(this);
        }
    }

    private class Api extends SimpleChannelInboundHandler<FullHttpRequest> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, FullHttpRequest req) {
            QueryStringDecoder uri = new QueryStringDecoder(req.uri());
            String body = req.content().toString(StandardCharsets.UTF_8);
            JsonObject in = body.isEmpty() ? new JsonObject() : gson.fromJson(body, JsonObject.class);
            String auth = req.headers().get(HttpHeaderNames.AUTHORIZATION, "");
            ApiState.Account caller = accessTokens.get(auth.startsWith("Bearer ") ? auth.substring(7) : auth);
            String path = uri.path();
            if (path.equals("/api/user/login/token")) {
                ApiState.Account account = state.byToken(str(in, "token"));
                if (account == null) {
                    reply(ctx, 401, answer(401, "token not valid", null));
                    return;
                }
                JsonObject data = new JsonObject();
                String accessToken = UUID.randomUUID().toString();
                accessTokens.put(accessToken, account);
                data.addProperty("accessToken", accessToken);
                data.addProperty("refreshToken", UUID.randomUUID().toString());
                reply(ctx, 200, answer(200, "", data));
            } else if (caller == null) {
                reply(ctx, 401, answer(401, "not signed in", null));
            } else if (path.equals("/api/user/product/info")) {
                reply(ctx, 200, answer(200, "", null));
            } else if (path.equals("/api/product/info")) {
                JsonArray products = new JsonArray();
                for (ApiState.Plan plan : state.plans) {
                    if (!String.valueOf(plan.spuId).equals(param(uri, "spuId"))) continue;
                    JsonObject product = new JsonObject();
                    product.addProperty("id", plan.id);
                    product.addProperty("spu_id", plan.spuId);
                    product.addProperty("name", plan.name);
                    product.addProperty("month_price", plan.monthPrice);
                    product.addProperty("year_price", plan.yearPrice);
                    product.addProperty("is_use_coupon", plan.couponAllowed ? 1 : 0);
                    product.addProperty("desc", plan.desc);
                    products.add(product);
                }
                JsonObject data = new JsonObject();
                data.add("products", products);
                reply(ctx, 200, answer(200, "", data));
            } else if (path.equals("/api/order/coupon")) {
                Double off = state.coupons.get(String.valueOf(param(uri, "couponCode")));
                JsonObject data = new JsonObject();
                if (off != null) data.addProperty("price", off);
                reply(ctx, off == null ? 422 : 200, answer(off == null ? 422 : 200, off == null ? "coupon not valid" : "", data));
            } else if (path.equals("/api/order/pay/query")) {
                JsonObject data = new JsonObject();
                boolean known = state.orders.stream().anyMatch(o -> o.account == caller && String.valueOf(o.id).equals(param(uri, "orderId")));
                data.addProperty("isPaid", false);
                data.addProperty("msg", known ? "The order is not paid" : "No such order");
                reply(ctx, 200, answer(200, "", data));
            } else if (path.startsWith("/api/order/")) {
                order(ctx, caller, path, in);
            } else {
                reply(ctx, 404, answer(404, "no such path: " + path, null));
            }
        }

        /** The price queries and orders (new, renewal, add-on, upgrade): the plan by its product number. */
        private void order(ChannelHandlerContext ctx, ApiState.Account caller, String path, JsonObject in) {
            String spuId = in.has("products") ? str(in.getAsJsonArray("products").get(0).getAsJsonObject(), "spuId") : str(in, "spuId");
            ApiState.Plan plan = state.plans.stream().filter(p -> String.valueOf(p.spuId).equals(spuId)).findFirst().orElse(null);
            String coupon = str(in, "couponCode");
            if (plan == null || (coupon != null && !state.coupons.containsKey(coupon))) {
                reply(ctx, 200, answer(422, plan == null ? "No such product" : "Coupon not valid", null));
            } else if (path.endsWith("/price")) {
                reply(ctx, 200, answer(200, "", null));
            } else {
                JsonObject data = new JsonObject();
                data.addProperty("orderId", state.order(caller, plan, in.get("chargeType").getAsInt(), in.get("channel").getAsInt(), coupon).id);
                reply(ctx, 200, answer(200, "", data));
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            ctx.close();
        }
    }

    private static String param(QueryStringDecoder uri, String name) {
        List<String> values = uri.parameters().get(name);
        return values == null ? null : values.get(0);
    }

    private static String str(JsonObject o, String name) {
        return o == null || !o.has(name) || o.get(name).isJsonNull() ? null : o.get(name).getAsString();
    }

    private static JsonObject answer(int code, String msg, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", data);
        return o;
    }

    private void reply(ChannelHandlerContext ctx, int status, JsonObject json) {
        byte[] out = gson.toJson(json).getBytes(StandardCharsets.UTF_8);
        DefaultFullHttpResponse res = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1,
                HttpResponseStatus.valueOf(status), Unpooled.wrappedBuffer(out));
        res.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json; charset=utf-8");
        res.headers().setInt(HttpHeaderNames.CONTENT_LENGTH, out.length);
        ctx.writeAndFlush(res);
    }
}
