package torberia;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

public final class VersionFeatureOuterClass {
    public static final Descriptors.Descriptor internal_static_torberia_VersionFeature_descriptor;
    public static final GeneratedMessageV3.FieldAccessorTable internal_static_torberia_VersionFeature_fieldAccessorTable;
    public static final Descriptors.Descriptor internal_static_torberia_RtcFeature_descriptor;
    public static final GeneratedMessageV3.FieldAccessorTable internal_static_torberia_RtcFeature_fieldAccessorTable;
    public static Descriptors.FileDescriptor descriptor;

    public static Descriptors.Descriptor getVersionFeatureDescriptor() {
        return internal_static_torberia_VersionFeature_descriptor;
    }

    public static GeneratedMessageV3.FieldAccessorTable getVersionFeatureFieldAccessorTable() {
        return internal_static_torberia_VersionFeature_fieldAccessorTable;
    }

    public static Descriptors.Descriptor getRtcFeatureDescriptor() {
        return internal_static_torberia_RtcFeature_descriptor;
    }

    public static GeneratedMessageV3.FieldAccessorTable getRtcFeatureFieldAccessorTable() {
        return internal_static_torberia_RtcFeature_fieldAccessorTable;
    }

    public static Descriptors.FileDescriptor setDescriptor(Descriptors.FileDescriptor fileDescriptor) {
        descriptor = fileDescriptor;
        return descriptor;
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        String[] descriptorData = new String[]{"\n\u001eab_proto/version_feature.proto\u0012\bab_proto\"¸\u0002\n\nRtcFeature\u0012\u0018\n\u0010enable_dtls_srtp\u0018\u0001 \u0001(\b\u0012#\n\u001buse_simplified_jitter_delay\u0018\u0002 \u0001(\b\u0012\u0013\n\u000btry_hw_h264\u0018\u0003 \u0001(\b\u00121\n)jitter_delay_filter_out_burst_large_frame\u0018\u0004 \u0001(\b\u0012\u001f\n\u0017enable_redetect_overuse\u0018\u0005 \u0001(\b\u0012!\n\u0019long_term_reference_frame\u0018\u0006 \u0001(\b\u0012\u0012\n\nframe_diff\u0018\u0007 \u0001(\b\u0012)\n!max_relay_conn_alloc_bitrate_kbps\u0018\b \u0001(\u0005\u0012 \n\u0018enable_abandon_low_probe\u0018\t \u0001(\b\"g\n\u000eVersionFeature\u0012\u0012\n\nrtcSupport\u0018\u0001 \u0001(\b\u0012)\n\u000brtc_fetures\u0018\u0002 \u0001(\u000b2\u0014.ab_proto.RtcFeature\u0012\u0016\n\u000elicode_support\u0018\u0003 \u0001(\bB\u0002H\u0002b\u0006proto3"};
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor fileDescriptor) {
                VersionFeatureOuterClass.setDescriptor(fileDescriptor);
                return null;
            }
        };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], assigner);
        internal_static_torberia_RtcFeature_descriptor = getDescriptor().getMessageTypes().get(0);
        internal_static_torberia_RtcFeature_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_torberia_RtcFeature_descriptor, new String[]{"EnableDtlsSrtp", "UseSimplifiedJitterDelay", "TryHwH264", "JitterDelayFilterOutBurstLargeFrame", "EnableRedetectOveruse", "LongTermReferenceFrame", "FrameDiff", "MaxRelayConnAllocBitrateKbps", "EnableAbandonLowProbe"});
        internal_static_torberia_VersionFeature_descriptor = getDescriptor().getMessageTypes().get(1);
        internal_static_torberia_VersionFeature_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_torberia_VersionFeature_descriptor, new String[]{"RtcSupport", "RtcFetures", "LicodeSupport"});
    }

    public static final class VersionFeature extends GeneratedMessageV3 implements VersionFeatureOrBuilder {
        public static final VersionFeature defaultInstance = new VersionFeature();
        public static final Parser<VersionFeature> parser = new AbstractParser<VersionFeature>() {
            public VersionFeature parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                Builder builder = newBuilder();

                try {
                    builder.mergeFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(builder.buildPartial());
                } catch (IOException e) {
                    throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(builder.buildPartial());
                }

                return builder.buildPartial();
            }
        };
        public boolean rtcSupport;
        public RtcFeature rtcFetures;
        public boolean licodeSupport;

        private VersionFeature(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        public VersionFeature() {
            this.rtcSupport = false;
            this.licodeSupport = false;
        }

        public final UnknownFieldSet getUnknownFields() {
            return UnknownFieldSet.getDefaultInstance();
        }

        public FieldAccessorTable internalGetFieldAccessorTable() {
            return VersionFeatureOuterClass.getVersionFeatureFieldAccessorTable().ensureFieldAccessorsInitialized(VersionFeature.class, Builder.class);
        }

        public boolean getRtcSupport() {
            return this.rtcSupport;
        }

        public boolean hasRtcFetures() {
            return this.rtcFetures != null;
        }

        public RtcFeature getRtcFetures() {
            return this.rtcFetures == null ? RtcFeature.getDefaultInstance() : this.rtcFetures;
        }

        public boolean getLicodeSupport() {
            return this.licodeSupport;
        }

        public static boolean shouldAlwaysUseFieldBuilders() {
            return GeneratedMessageV3.alwaysUseFieldBuilders;
        }

        public static boolean setRtcSupport(VersionFeature feature, boolean value) {
            feature.rtcSupport = value;
            return feature.rtcSupport;
        }

        public static RtcFeature setRtcFeatures(VersionFeature feature, RtcFeature value) {
            feature.rtcFetures = value;
            return feature.rtcFetures;
        }

        public static boolean setLicodeSupport(VersionFeature feature, boolean value) {
            feature.licodeSupport = value;
            return feature.licodeSupport;
        }

        public static VersionFeature getDefaultInstance() {
            return defaultInstance;
        }

        public VersionFeature getDefaultInstanceForType() {
            return defaultInstance;
        }

        public Parser<VersionFeature> getParserForType() {
            return parser;
        }

        public static Builder newBuilder() {
            return defaultInstance.toBuilder();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public Builder newBuilderForType(BuilderParent parent) {
            return new Builder(parent);
        }

        public Builder toBuilder() {
            return this == defaultInstance ? new Builder() : (new Builder()).mergeFrom(this);
        }

        public static final class Builder extends com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements VersionFeatureOrBuilder {
            public boolean rtcSupport;
            public RtcFeature rtcFetures;
            public SingleFieldBuilderV3<RtcFeature, RtcFeature.Builder, RtcFeatureOrBuilder> rtcFeaturesBuilder_;
            public boolean licodeSupport;

            public FieldAccessorTable internalGetFieldAccessorTable() {
                return VersionFeatureOuterClass.getVersionFeatureFieldAccessorTable().ensureFieldAccessorsInitialized(VersionFeature.class, Builder.class);
            }

            public final void maybeForceBuilderInitialization() {
                VersionFeature.shouldAlwaysUseFieldBuilders();
            }

            private Builder() {
                this.rtcFetures = null;
                this.maybeForceBuilderInitialization();
            }

            private Builder(BuilderParent parent) {
                super(parent);
                this.rtcFetures = null;
                this.maybeForceBuilderInitialization();
            }

            public Builder clear() {
                super.clear();
                this.rtcSupport = false;
                if (this.rtcFeaturesBuilder_ == null) {
                    this.rtcFetures = null;
                } else {
                    this.rtcFetures = null;
                    this.rtcFeaturesBuilder_ = null;
                }

                this.licodeSupport = false;
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return VersionFeatureOuterClass.getVersionFeatureDescriptor();
            }

            public boolean getRtcSupport() {
                return this.rtcSupport;
            }

            public Builder setRtcSupport(boolean value) {
                this.rtcSupport = value;
                this.onChanged();
                return this;
            }

            public Builder clearRtcSupport() {
                this.rtcSupport = false;
                this.onChanged();
                return this;
            }

            public boolean hasRtcFetures() {
                return this.rtcFeaturesBuilder_ != null || this.rtcFetures != null;
            }

            public RtcFeature getRtcFetures() {
                if (this.rtcFeaturesBuilder_ == null) {
                    return this.rtcFetures == null ? RtcFeature.getDefaultInstance() : this.rtcFetures;
                } else {
                    return this.rtcFeaturesBuilder_.getMessage();
                }
            }

            public Builder setRtcFetures(RtcFeature value) {
                if (this.rtcFeaturesBuilder_ == null) {
                    this.rtcFetures = value;
                    this.onChanged();
                } else {
                    this.rtcFeaturesBuilder_.setMessage(value);
                }

                return this;
            }

            public Builder clearRtcFetures() {
                this.rtcFetures = null;
                this.rtcFeaturesBuilder_ = null;
                this.onChanged();
                return this;
            }

            public RtcFeature.Builder getRtcFeturesBuilder() {
                this.onChanged();
                if (this.rtcFeaturesBuilder_ == null) {
                    this.rtcFeaturesBuilder_ = new SingleFieldBuilderV3<>(this.getRtcFetures(), this.getParentForChildren(), this.isClean());
                    this.rtcFetures = null;
                }

                return this.rtcFeaturesBuilder_.getBuilder();
            }

            public boolean getLicodeSupport() {
                return this.licodeSupport;
            }

            public Builder setLicodeSupport(boolean value) {
                this.licodeSupport = value;
                this.onChanged();
                return this;
            }

            public Builder clearLicodeSupport() {
                this.licodeSupport = false;
                this.onChanged();
                return this;
            }

            public VersionFeature getDefaultInstanceForType() {
                return VersionFeature.getDefaultInstance();
            }

            public VersionFeature build() {
                VersionFeature feature = this.buildPartial();
                if (!feature.isInitialized()) {
                    throw com.google.protobuf.AbstractMessage.Builder.newUninitializedMessageException(feature);
                } else {
                    return feature;
                }
            }

            public VersionFeature buildPartial() {
                VersionFeature feature = new VersionFeature(this);
                VersionFeature.setRtcSupport(feature, this.rtcSupport);

                if (this.rtcFeaturesBuilder_ == null) {
                    VersionFeature.setRtcFeatures(feature, this.rtcFetures);
                } else {
                    VersionFeature.setRtcFeatures(feature, this.rtcFeaturesBuilder_.build());
                }

                VersionFeature.setLicodeSupport(feature, this.licodeSupport);

                this.onBuilt();
                return feature;
            }

            public Builder clone() {
                return (Builder) super.clone();
            }

            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return (Builder) super.setField(field, value);
            }

            public Builder clearField(Descriptors.FieldDescriptor field) {
                return (Builder) super.clearField(field);
            }

            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return (Builder) super.clearOneof(oneof);
            }

            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return (Builder) super.setRepeatedField(field, index, value);
            }

            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return (Builder) super.addRepeatedField(field, value);
            }

            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return this;
            }

            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return this;
            }
        }
    }

    public interface VersionFeatureOrBuilder extends MessageOrBuilder {
    }

    public static final class RtcFeature extends GeneratedMessageV3 implements RtcFeatureOrBuilder {
        public static final RtcFeature defaultInstance = new RtcFeature();
        public static final Parser<RtcFeature> parser = new AbstractParser<RtcFeature>() {
            public RtcFeature parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                Builder builder = newBuilder();

                try {
                    builder.mergeFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(builder.buildPartial());
                } catch (IOException e) {
                    throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(builder.buildPartial());
                }

                return builder.buildPartial();
            }
        };
        public boolean enableDtlsSrtp;
        public boolean useSimplifiedJitterDelay;
        public boolean tryHwH264;
        public boolean jitterDelayFilterOutBurstLargeFrame;
        public boolean enableRedetectOveruse;
        public boolean longTermReferenceFrame;
        public boolean frameDiff;
        public int maxRelayConnAllocBitrateKbps;
        public boolean enableAbandonLowProbe;

        private RtcFeature(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        public RtcFeature() {
            this.enableDtlsSrtp = false;
            this.useSimplifiedJitterDelay = false;
            this.tryHwH264 = false;
            this.jitterDelayFilterOutBurstLargeFrame = false;
            this.enableRedetectOveruse = false;
            this.longTermReferenceFrame = false;
            this.frameDiff = false;
            this.maxRelayConnAllocBitrateKbps = 0;
            this.enableAbandonLowProbe = false;
        }

        public final UnknownFieldSet getUnknownFields() {
            return UnknownFieldSet.getDefaultInstance();
        }

        public FieldAccessorTable internalGetFieldAccessorTable() {
            return VersionFeatureOuterClass.getRtcFeatureFieldAccessorTable().ensureFieldAccessorsInitialized(RtcFeature.class, RtcFeature.Builder.class);
        }

        public boolean getEnableDtlsSrtp() {
            return this.enableDtlsSrtp;
        }

        public boolean getUseSimplifiedJitterDelay() {
            return this.useSimplifiedJitterDelay;
        }

        public boolean getTryHwH264() {
            return this.tryHwH264;
        }

        public boolean getJitterDelayFilterOutBurstLargeFrame() {
            return this.jitterDelayFilterOutBurstLargeFrame;
        }

        public boolean getEnableRedetectOveruse() {
            return this.enableRedetectOveruse;
        }

        public boolean getLongTermReferenceFrame() {
            return this.longTermReferenceFrame;
        }

        public boolean getFrameDiff() {
            return this.frameDiff;
        }

        public int getMaxRelayConnAllocBitrateKbps() {
            return this.maxRelayConnAllocBitrateKbps;
        }

        public boolean getEnableAbandonLowProbe() {
            return this.enableAbandonLowProbe;
        }

        public static boolean shouldAlwaysUseFieldBuilders() {
            return GeneratedMessageV3.alwaysUseFieldBuilders;
        }

        public static boolean setEnableDtlsSrtp(RtcFeature feature, boolean value) {
            feature.enableDtlsSrtp = value;
            return feature.enableDtlsSrtp;
        }

        public static boolean setUseSimplifiedJitterDelay(RtcFeature feature, boolean value) {
            feature.useSimplifiedJitterDelay = value;
            return feature.useSimplifiedJitterDelay;
        }

        public static boolean setTryHwH264(RtcFeature feature, boolean value) {
            feature.tryHwH264 = value;
            return feature.tryHwH264;
        }

        public static boolean setJitterDelayFilterOutBurstLargeFrame(RtcFeature feature, boolean value) {
            feature.jitterDelayFilterOutBurstLargeFrame = value;
            return feature.jitterDelayFilterOutBurstLargeFrame;
        }

        public static boolean setEnableRedetectOveruse(RtcFeature feature, boolean value) {
            feature.enableRedetectOveruse = value;
            return feature.enableRedetectOveruse;
        }

        public static boolean setLongTermReferenceFrame(RtcFeature feature, boolean value) {
            feature.longTermReferenceFrame = value;
            return feature.longTermReferenceFrame;
        }

        public static boolean setFrameDiff(RtcFeature feature, boolean value) {
            feature.frameDiff = value;
            return feature.frameDiff;
        }

        public static int setMaxRelayConnAllocBitrateKbps(RtcFeature feature, int value) {
            feature.maxRelayConnAllocBitrateKbps = value;
            return feature.maxRelayConnAllocBitrateKbps;
        }

        public static boolean setEnableAbandonLowProbe(RtcFeature feature, boolean value) {
            feature.enableAbandonLowProbe = value;
            return feature.enableAbandonLowProbe;
        }

        public static RtcFeature getDefaultInstance() {
            return defaultInstance;
        }

        public RtcFeature getDefaultInstanceForType() {
            return defaultInstance;
        }

        public Parser<RtcFeature> getParserForType() {
            return parser;
        }

        public static Builder newBuilder() {
            return defaultInstance.toBuilder();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public Builder newBuilderForType(BuilderParent parent) {
            return new Builder(parent);
        }

        public Builder toBuilder() {
            return this == defaultInstance ? new Builder() : (new Builder()).mergeFrom(this);
        }

        public static final class Builder extends com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements RtcFeatureOrBuilder {
            public boolean enableDtlsSrtp;
            public boolean useSimplifiedJitterDelay;
            public boolean tryHwH264;
            public boolean jitterDelayFilterOutBurstLargeFrame;
            public boolean enableRedetectOveruse;
            public boolean longTermReferenceFrame;
            public boolean frameDiff;
            public int maxRelayConnAllocBitrateKbps;
            public boolean enableAbandonLowProbe;

            public FieldAccessorTable internalGetFieldAccessorTable() {
                return VersionFeatureOuterClass.getRtcFeatureFieldAccessorTable().ensureFieldAccessorsInitialized(RtcFeature.class, RtcFeature.Builder.class);
            }

            public final void maybeForceBuilderInitialization() {
                RtcFeature.shouldAlwaysUseFieldBuilders();
            }

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private Builder(BuilderParent parent) {
                super(parent);
                this.maybeForceBuilderInitialization();
            }

            public Builder clear() {
                super.clear();
                this.enableDtlsSrtp = false;
                this.useSimplifiedJitterDelay = false;
                this.tryHwH264 = false;
                this.jitterDelayFilterOutBurstLargeFrame = false;
                this.enableRedetectOveruse = false;
                this.longTermReferenceFrame = false;
                this.frameDiff = false;
                this.maxRelayConnAllocBitrateKbps = 0;
                this.enableAbandonLowProbe = false;
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return VersionFeatureOuterClass.getRtcFeatureDescriptor();
            }

            public boolean getEnableDtlsSrtp() {
                return this.enableDtlsSrtp;
            }

            public Builder setEnableDtlsSrtp(boolean value) {
                this.enableDtlsSrtp = value;
                this.onChanged();
                return this;
            }

            public Builder clearEnableDtlsSrtp() {
                this.enableDtlsSrtp = false;
                this.onChanged();
                return this;
            }

            public boolean getUseSimplifiedJitterDelay() {
                return this.useSimplifiedJitterDelay;
            }

            public Builder setUseSimplifiedJitterDelay(boolean value) {
                this.useSimplifiedJitterDelay = value;
                this.onChanged();
                return this;
            }

            public Builder clearUseSimplifiedJitterDelay() {
                this.useSimplifiedJitterDelay = false;
                this.onChanged();
                return this;
            }

            public boolean getTryHwH264() {
                return this.tryHwH264;
            }

            public Builder setTryHwH264(boolean value) {
                this.tryHwH264 = value;
                this.onChanged();
                return this;
            }

            public Builder clearTryHwH264() {
                this.tryHwH264 = false;
                this.onChanged();
                return this;
            }

            public boolean getJitterDelayFilterOutBurstLargeFrame() {
                return this.jitterDelayFilterOutBurstLargeFrame;
            }

            public Builder setJitterDelayFilterOutBurstLargeFrame(boolean value) {
                this.jitterDelayFilterOutBurstLargeFrame = value;
                this.onChanged();
                return this;
            }

            public Builder clearJitterDelayFilterOutBurstLargeFrame() {
                this.jitterDelayFilterOutBurstLargeFrame = false;
                this.onChanged();
                return this;
            }

            public boolean getEnableRedetectOveruse() {
                return this.enableRedetectOveruse;
            }

            public Builder setEnableRedetectOveruse(boolean value) {
                this.enableRedetectOveruse = value;
                this.onChanged();
                return this;
            }

            public Builder clearEnableRedetectOveruse() {
                this.enableRedetectOveruse = false;
                this.onChanged();
                return this;
            }

            public boolean getLongTermReferenceFrame() {
                return this.longTermReferenceFrame;
            }

            public Builder setLongTermReferenceFrame(boolean value) {
                this.longTermReferenceFrame = value;
                this.onChanged();
                return this;
            }

            public Builder clearLongTermReferenceFrame() {
                this.longTermReferenceFrame = false;
                this.onChanged();
                return this;
            }

            public boolean getFrameDiff() {
                return this.frameDiff;
            }

            public Builder setFrameDiff(boolean value) {
                this.frameDiff = value;
                this.onChanged();
                return this;
            }

            public Builder clearFrameDiff() {
                this.frameDiff = false;
                this.onChanged();
                return this;
            }

            public int getMaxRelayConnAllocBitrateKbps() {
                return this.maxRelayConnAllocBitrateKbps;
            }

            public Builder setMaxRelayConnAllocBitrateKbps(int value) {
                this.maxRelayConnAllocBitrateKbps = value;
                this.onChanged();
                return this;
            }

            public Builder clearMaxRelayConnAllocBitrateKbps() {
                this.maxRelayConnAllocBitrateKbps = 0;
                this.onChanged();
                return this;
            }

            public boolean getEnableAbandonLowProbe() {
                return this.enableAbandonLowProbe;
            }

            public Builder setEnableAbandonLowProbe(boolean value) {
                this.enableAbandonLowProbe = value;
                this.onChanged();
                return this;
            }

            public Builder clearEnableAbandonLowProbe() {
                this.enableAbandonLowProbe = false;
                this.onChanged();
                return this;
            }

            public RtcFeature getDefaultInstanceForType() {
                return RtcFeature.getDefaultInstance();
            }

            public RtcFeature build() {
                RtcFeature feature = this.buildPartial();
                if (!feature.isInitialized()) {
                    throw com.google.protobuf.AbstractMessage.Builder.newUninitializedMessageException(feature);
                } else {
                    return feature;
                }
            }

            public RtcFeature buildPartial() {
                RtcFeature feature = new RtcFeature(this);
                RtcFeature.setEnableDtlsSrtp(feature, this.enableDtlsSrtp);
                RtcFeature.setUseSimplifiedJitterDelay(feature, this.useSimplifiedJitterDelay);
                RtcFeature.setTryHwH264(feature, this.tryHwH264);
                RtcFeature.setJitterDelayFilterOutBurstLargeFrame(feature, this.jitterDelayFilterOutBurstLargeFrame);
                RtcFeature.setEnableRedetectOveruse(feature, this.enableRedetectOveruse);
                RtcFeature.setLongTermReferenceFrame(feature, this.longTermReferenceFrame);
                RtcFeature.setFrameDiff(feature, this.frameDiff);
                RtcFeature.setMaxRelayConnAllocBitrateKbps(feature, this.maxRelayConnAllocBitrateKbps);
                RtcFeature.setEnableAbandonLowProbe(feature, this.enableAbandonLowProbe);
                this.onBuilt();
                return feature;
            }

            public Builder clone() {
                return (Builder) super.clone();
            }

            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return (Builder) super.setField(field, value);
            }

            public Builder clearField(Descriptors.FieldDescriptor field) {
                return (Builder) super.clearField(field);
            }

            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return (Builder) super.clearOneof(oneof);
            }

            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return (Builder) super.setRepeatedField(field, index, value);
            }

            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return (Builder) super.addRepeatedField(field, value);
            }

            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return this;
            }

            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return this;
            }
        }
    }

    public interface RtcFeatureOrBuilder extends MessageOrBuilder {
    }
}
