// Stand-in for Forge's SimpleChannel (host stub, not the real Forge code): a loopback between the two sides of this JVM.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

public class SimpleChannel {
    private record Entry<M>(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                            Function<FriendlyByteBuf, M> decoder,
                            BiConsumer<M, Supplier<NetworkEvent.Context>> consumer,
                            Optional<NetworkDirection> direction) {
    }

    private final ResourceLocation name;
    private final Map<Integer, Entry<?>> byId = new HashMap<>();
    private final Map<Class<?>, Entry<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    /** The first player of the running server (single player). */
    public static ServerPlayer getClientPlayer() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null || server.m_6846_().m_11314_().isEmpty()) {
            return null;
        }
        return server.m_6846_().m_11314_().get(0);
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer,
                                    Optional<NetworkDirection> direction) {
        if (byId.containsKey(index) || byType.containsKey(messageType)) {
            throw new IllegalArgumentException("message registered twice on " + name + ": " + index + " / " + messageType.getName());
        }
        Entry<M> entry = new Entry<>(index, messageType, encoder, decoder, messageConsumer, direction);
        byId.put(index, entry);
        byType.put(messageType, entry);
    }

    /** Host: the registered message types, in id order. */
    public List<Class<?>> messageTypes() {
        return byId.keySet().stream().sorted().<Class<?>>map(id -> byId.get(id).type()).toList();
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, Optional.of(direction));
    }

    public <M> void sendToServer(M message) {
        deliver(message, NetworkDirection.PLAY_TO_SERVER, getClientPlayer(), true);
    }

    /** To a player: handed to this JVM's client only if that player is the client's (others have no client here). */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (target.getDirection() == NetworkDirection.PLAY_TO_SERVER) {
            sendToServer(message);
            return;
        }
        ServerPlayer client = getClientPlayer();
        deliver(message, NetworkDirection.PLAY_TO_CLIENT, null, client != null && target.getTarget() == client);
    }

    /** Encodes into a real buffer (id first), decodes it again and hands the copy to the registered consumer. */
    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender, boolean hasReceiver) {
        Entry<M> entry = (Entry<M>) byType.get(message.getClass());
        if (entry == null) {
            throw new IllegalArgumentException("unregistered message on " + name + ": " + message.getClass().getName());
        }
        if (entry.direction().isPresent() && entry.direction().get() != direction) {
            // This stub throws at the sender for a message sent the wrong way, where Forge makes
            // this check on the receiving side.
            throw new IllegalStateException(message.getClass().getSimpleName() + " may only go " + entry.direction().get());
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(entry.id());
        entry.encoder().accept(message, buf);

        Entry<M> received = (Entry<M>) byId.get(buf.m_130242_());
        M decoded = received.decoder().apply(buf);
        buf.unwrap().release();
        if (!hasReceiver) {
            return;
        }
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        // The handler runs at once on the sending thread, before send returns, where Forge's
        // consumerMainThread handlers run later, queued on the receiving side's main thread, and
        // the packet is also marked handled there.
        received.consumer().accept(decoded, () -> context);
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final Optional<NetworkDirection> direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, int id, Optional<NetworkDirection> direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            // This stub demands all three, where Forge's builder can register a message without an
            // encoder or a decoder.
            if (encoder == null || decoder == null || consumer == null) {
                throw new IllegalStateException("message " + type.getName() + " needs an encoder, a decoder and a consumer");
            }
            channel.registerMessage(id, type, encoder, decoder, consumer, direction);
        }
    }
}
